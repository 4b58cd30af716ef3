package de.dramelor.smartstudy;

import androidx.fragment.app.Fragment;

/**
 * Static page with no logic; Fragment inflates its layout. Opened from the profile menu.
 */
public class SettingsFragment extends Fragment {

    public SettingsFragment() {
        super(R.layout.fragment_settings);
    }
}
