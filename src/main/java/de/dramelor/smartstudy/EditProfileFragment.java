package de.dramelor.smartstudy;

import androidx.fragment.app.Fragment;

/**
 * Static page with no logic; Fragment inflates its layout. Opened from the profile menu.
 */
public class EditProfileFragment extends Fragment {

    public EditProfileFragment() {
        super(R.layout.fragment_edit_profile);
    }
}
