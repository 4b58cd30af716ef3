/*
 * Lets the user pick one of eleven language codes, save it in shared preferences and see a check
 * mark next to the chosen row. onCreateView reads the stored code, marks it, and gives each row a
 * click handler through setLang. Each handler saves its code and calls markOnly again. Saving only
 * stores the code; nothing here applies it to the app.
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

public class LanguageFragment extends Fragment {

    /**
     * ProFragment uses the same preferences file name, so both screens read and write one store.
     */
    private static final String PREFS = "smartstudy_prefs";
    private static final String KEY_LANG = "selected_language";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_language, container, false);

        v.findViewById(R.id.btnBack).setOnClickListener(view -> {
            view.playSoundEffect(AudioManager.FX_KEY_CLICK);
            requireActivity().getSupportFragmentManager().popBackStack();
        });

        SharedPreferences sp = requireContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        // Falls back to "de" when no language has been saved yet.
        String current = sp.getString(KEY_LANG, "de");

        // The order of this array must match the codes array in markOnly index by index, since
        // markOnly pairs them by position. Swapping two entries would show the check on the wrong
        // row.
        ImageView[] checks = new ImageView[]{
                v.findViewById(R.id.check_zh),
                v.findViewById(R.id.check_da),
                v.findViewById(R.id.check_de),
                v.findViewById(R.id.check_en),
                v.findViewById(R.id.check_fr),
                v.findViewById(R.id.check_it),
                v.findViewById(R.id.check_nl),
                v.findViewById(R.id.check_pl),
                v.findViewById(R.id.check_pt),
                v.findViewById(R.id.check_ru),
                v.findViewById(R.id.check_es)
        };

        markOnly(current, checks);

        setLang(v, R.id.lang_zh, "zh", sp, checks);
        setLang(v, R.id.lang_da, "da", sp, checks);
        setLang(v, R.id.lang_de, "de", sp, checks);
        setLang(v, R.id.lang_en, "en", sp, checks);
        setLang(v, R.id.lang_fr, "fr", sp, checks);
        setLang(v, R.id.lang_it, "it", sp, checks);
        setLang(v, R.id.lang_nl, "nl", sp, checks);
        setLang(v, R.id.lang_pl, "pl", sp, checks);
        setLang(v, R.id.lang_pt, "pt", sp, checks);
        setLang(v, R.id.lang_ru, "ru", sp, checks);
        setLang(v, R.id.lang_es, "es", sp, checks);

        return v;
    }

    private void setLang(View root, int rowId, String lang, SharedPreferences sp, ImageView[] checks) {
        root.findViewById(rowId).setOnClickListener(view -> {
            view.playSoundEffect(AudioManager.FX_KEY_CLICK);
            // apply writes in the background but updates the in-memory preferences at once, so the
            // next read of KEY_LANG already returns lang.
            sp.edit().putString(KEY_LANG, lang).apply();
            markOnly(lang, checks);
        });
    }

    private void markOnly(String lang, ImageView[] checks) {
        // A code found nowhere in this array hides every check. INVISIBLE rather than GONE keeps
        // each check's space, so rows don't shift when the selection moves.
        String[] codes = new String[]{"zh", "da", "de", "en", "fr", "it", "nl", "pl", "pt", "ru", "es"};
        for (int i = 0; i < checks.length; i++) {
            checks[i].setVisibility(codes[i].equals(lang) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
