/*
 * Builds the home screen as a ViewPager2 inflated straight from fragment_home, with
 * HomePagerAdapter supplying its pages.
 */
package de.dramelor.smartstudy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Home screen: pages through the daily schedule, the new messages and the deadlines.
 */
public class HomeFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        // The cast requires fragment_home's root to be a ViewPager2. attachToRoot is false because
        // the fragment adds the returned view itself.
        ViewPager2 viewPager = (ViewPager2) inflater.inflate(
                R.layout.fragment_home,
                container,
                false
        );

        viewPager.setAdapter(new HomePagerAdapter(this));

        return viewPager;
    }
}
