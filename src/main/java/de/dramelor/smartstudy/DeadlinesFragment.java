package de.dramelor.smartstudy;

import androidx.fragment.app.Fragment;

/**
 * Static page with no logic; Fragment inflates its layout. It is page 2 of HomePagerAdapter.
 */
public class DeadlinesFragment extends Fragment {

    public DeadlinesFragment() {
        super(R.layout.fragment_deadlines);
    }
}
