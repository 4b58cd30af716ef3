/*
 * Shows a Free card and a Pro card and stores which one is highlighted under a boolean preference.
 * Tapping the Pro card stores true and tapping the Free card's button stores false; both then call
 * refreshUI. refreshUI reads the flag back and thickens the selected card's border. onResume
 * repeats refreshUI so the highlight follows the stored value whenever the screen returns.
 */
package de.dramelor.smartstudy;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public class ProFragment extends Fragment {

    private static final String PREFS = "smartstudy_prefs";
    private static final String KEY_UPGRADE_MODE = "pro_upgrade_mode";

    /**
     * Set in onCreateView before any handler or refreshUI can run; refreshUI depends on it being
     * non-null.
     */
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pro, container, false);

        prefs = requireContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        ImageView btnBack = v.findViewById(R.id.btnBack);
        MaterialCardView cardPro = v.findViewById(R.id.cardPro);
        MaterialButton btnFreeActive = v.findViewById(R.id.btnFreeActive);

        btnBack.setOnClickListener(view -> {
            view.playSoundEffect(AudioManager.FX_KEY_CLICK);
            requireActivity().getSupportFragmentManager().popBackStack();
        });

        // Tippen auf Pro Card -> Upgrade Modus aktivieren
        cardPro.setOnClickListener(view -> {
            view.playSoundEffect(AudioManager.FX_KEY_CLICK);
            // apply updates the in-memory value at once, so the refreshUI call right after reads
            // true.
            prefs.edit().putBoolean(KEY_UPGRADE_MODE, true).apply();
            refreshUI(v);
        });

        // Tippen auf Free "Aktiv" Button -> zurück in Free Modus
        btnFreeActive.setOnClickListener(view -> {
            view.playSoundEffect(AudioManager.FX_KEY_CLICK);
            prefs.edit().putBoolean(KEY_UPGRADE_MODE, false).apply();
            refreshUI(v);
        });

        refreshUI(v);
        return v;
    }

    private void refreshUI(View root) {
        // Defaults to false, so on a first visit the Free card is the highlighted one.
        boolean upgradeMode = prefs.getBoolean(KEY_UPGRADE_MODE, false);

        MaterialCardView cardPro = root.findViewById(R.id.cardPro);
        MaterialCardView cardFree = root.findViewById(R.id.cardFree);

        // einfache "markierte" Optik
        cardPro.setStrokeWidth(upgradeMode ? 4 : 2);
        // Stroke widths are in pixels. The selected card gets 4 and the other card gets 2.
        cardFree.setStrokeWidth(upgradeMode ? 2 : 4);
    }

    @Override
    public void onResume() {
        super.onResume();
        View v = getView();
        // getView is null if the view has not been created, so the refresh is skipped then.
        if (v != null) refreshUI(v);
    }
}
