/*
 * Builds the profile screen around an availability dot, a status text, a Pro button and three menu
 * rows. Availability and status live in SettingsHandler. The dot toggles availability on a double
 * tap, and each edit of the status field is written back. A listener registered only while the
 * fragment is resumed pulls outside changes back into the UI. The Pro button tells a single tap
 * from a double tap by delaying the single-tap action. Menu rows replace the host container with
 * another fragment and add the change to the back stack.
 */
package de.dramelor.smartstudy;

import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

public class ProfileFragment extends Fragment {

    private MaterialCardView statusDot;
    private MaterialCardView bubble;
    private TextView txtBubble;
    private MaterialButton btnPro;
    private TextInputEditText edtStatus;
    private TextView txtEmail;

    private boolean bubbleVisible = false;
    private long lastTapTime = 0;
    /**
     * Two taps less than 280 ms apart count as a double tap. Taps at 1000 and 1200 ms pair, since
     * 200 is below 280. Taps at 1000 and 1300 ms are two single taps.
     */
    private static final long DOUBLE_TAP_WINDOW = 280L;

    /**
     * Kept only in memory, so the flag resets to false whenever the fragment is created again.
     * ProFragment's stored pro_upgrade_mode value is never read here.
     */
    private boolean proUpgradeMode = false;
    private long lastProTapTime = 0;
    /**
     * Holds the delayed single-tap action for the Pro button, or null when none is pending.
     */
    private Runnable proSingleTapAction;

    /**
     * Bails out when the fragment is detached or has no view, since both updates touch view
     * fields.
     */
    private final SettingsHandler.OnStatusChangedListener statusListener = () -> {
        if (!isAdded() || getView() == null) return;
        updateStatusDotUI();
        updateStatusText();
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);

        statusDot = v.findViewById(R.id.statusDot);
        bubble = v.findViewById(R.id.statusBubble);
        txtBubble = v.findViewById(R.id.txtBubble);

        btnPro = v.findViewById(R.id.btnPro);
        edtStatus = v.findViewById(R.id.edtStatus);
        txtEmail = v.findViewById(R.id.txtEmail);

        MaterialCardView itemEditProfile = v.findViewById(R.id.itemEditProfile);
        MaterialCardView itemLanguage = v.findViewById(R.id.itemLanguage);
        MaterialCardView itemSettings = v.findViewById(R.id.itemSettings);

        // Fills the views from SettingsHandler before any handler is attached.
        updateStatusText();
        updateStatusDotUI();
        updateProButtonUI();
        updateEmail();

        statusDot.setOnClickListener(view -> {
            view.playSoundEffect(AudioManager.FX_KEY_CLICK);
            long now = SystemClock.elapsedRealtime();

            // A second tap inside the window toggles availability and hides the bubble. A slower
            // tap only toggles the bubble, so the first tap of a double tap briefly opens the
            // bubble before the second tap closes it.
            if (now - lastTapTime < DOUBLE_TAP_WINDOW) {
                SettingsHandler.setActive(!SettingsHandler.isActive());
                updateStatusDotUI();
                bubble.setVisibility(View.GONE);
                bubbleVisible = false;
                // Resetting to 0 stops a third quick tap from pairing with the second one.
                lastTapTime = 0;
                return;
            }

            bubbleVisible = !bubbleVisible;
            bubble.setVisibility(bubbleVisible ? View.VISIBLE : View.GONE);
            lastTapTime = now;
        });

        btnPro.setOnClickListener(view -> {
            view.playSoundEffect(AudioManager.FX_KEY_CLICK);
            long now = SystemClock.elapsedRealtime();

            // The second tap cancels the pending single-tap action, so the Pro screen doesn't open
            // and only the button's label and icon flip.
            if (now - lastProTapTime < DOUBLE_TAP_WINDOW) {
                if (proSingleTapAction != null) {
                    btnPro.removeCallbacks(proSingleTapAction);
                    proSingleTapAction = null;
                }
                proUpgradeMode = !proUpgradeMode;
                updateProButtonUI();
                lastProTapTime = 0;
                return;
            }

            // container is captured from onCreateView. The host id is resolved only when the
            // delayed action runs. onPause holds a pending action and onResume posts it again.
            proSingleTapAction = () -> {
                proSingleTapAction = null;
                openProScreen(container);
            };
            // The Pro screen opens only if no second tap arrives within 280 ms, which makes every
            // single tap wait that long.
            btnPro.postDelayed(proSingleTapAction, DOUBLE_TAP_WINDOW);
            lastProTapTime = now;
        });

        edtStatus.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Writes the status on every keystroke, not just when editing ends.
                SettingsHandler.setStatus(s.toString());
            }
            @Override public void afterTextChanged(Editable s) { }
        });

        itemEditProfile.setOnClickListener(view -> {
            view.playSoundEffect(AudioManager.FX_KEY_CLICK);
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            navigateTo(container, new EditProfileFragment(), "edit_profile");
        });

        itemLanguage.setOnClickListener(view -> {
            view.playSoundEffect(AudioManager.FX_KEY_CLICK);
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            navigateTo(container, new LanguageFragment(), "language");
        });

        itemSettings.setOnClickListener(view -> {
            view.playSoundEffect(AudioManager.FX_KEY_CLICK);
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            navigateTo(container, new SettingsFragment(), "settings");
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered here and removed in onPause, so outside status changes reach
        // the UI only while the fragment is resumed.
        SettingsHandler.addStatusListener(statusListener);
        updateStatusDotUI();
        if (proSingleTapAction != null) btnPro.postDelayed(proSingleTapAction, DOUBLE_TAP_WINDOW);
    }

    @Override
    public void onPause() {
        super.onPause();
        SettingsHandler.removeStatusListener(statusListener);
        btnPro.removeCallbacks(proSingleTapAction);
    }

    private void navigateTo(ViewGroup container, Fragment fragment, String tag) {
        int hostId = getHostContainerId(container);

        // The four animations are, in order, the enter and exit animations for this change and the
        // enter and exit animations used when the back stack pops. Adding to the back stack lets
        // the back buttons in LanguageFragment and ProFragment return here with popBackStack.
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.slide_in_right,
                        R.anim.slide_out_left,
                        R.anim.slide_in_left,
                        R.anim.slide_out_right
                )
                .replace(hostId, fragment)
                .addToBackStack(tag)
                .commit();
    }

    private void openProScreen(ViewGroup container) {
        navigateTo(container, new ProFragment(), "pro");
    }

    private int getHostContainerId(ViewGroup container) {
        // Uses the container passed to onCreateView when it has an id; otherwise falls back to
        // nav_host_fragment.
        if (container != null && container.getId() != View.NO_ID) return container.getId();
        return R.id.nav_host_fragment;
    }

    private void updateStatusDotUI() {
        txtBubble.setText(SettingsHandler.isActive() ? "Verfügbar" : "Nicht stören");
        // The dot's color switches between two fixed opaque ARGB values depending on availability.
        statusDot.setCardBackgroundColor(SettingsHandler.isActive() ? 0xFF22C55E : 0xFFEF4444);
    }

    private void updateStatusText() {
        // The equality check stops setText from firing the TextWatcher again when the field
        // already shows the stored status, so a status write doesn't echo back.
        if (!edtStatus.getText().toString().equals(SettingsHandler.getStatus())) {
            edtStatus.setText(SettingsHandler.getStatus());
        }
    }

    private void updateEmail() {
        txtEmail.setText(SettingsHandler.getEmail());
    }

    private void updateProButtonUI() {
        if (proUpgradeMode) {
            btnPro.setText("Jetzt upgraden");
            btnPro.setIconResource(R.drawable.star);
        } else {
            btnPro.setText("Smart Study Pro");
            btnPro.setIcon(null);
        }
    }
}
