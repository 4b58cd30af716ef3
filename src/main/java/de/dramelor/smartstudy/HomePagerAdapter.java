/*
 * Feeds a ViewPager2 with three pages that it creates on request: daily schedule at 0, new
 * messages at 1 and deadlines at 2. getItemCount caps the positions at 0 to 2.
 */
package de.dramelor.smartstudy;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class HomePagerAdapter extends FragmentStateAdapter {

    public HomePagerAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 1:
                return new NewMessagesFragment();
            case 2:
                return new DeadlinesFragment();
            // Covers position 0 and any position outside 1 and 2.
            default:
                return new DailyScheduleFragment();
        }
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
