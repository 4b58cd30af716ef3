/*
 * Shows a list of message cards and lets the user dismiss each one by tapping it. The card fades
 * out over 400 ms and is then removed from its container, so the remaining cards close the gap.
 */
package de.dramelor.smartstudy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class NewMessagesFragment extends Fragment {

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {

        View view = inflater.inflate(
                R.layout.fragment_new_messages,
                container,
                false
        );

        ViewGroup containerLayout = view.findViewById(R.id.messageContainer);

        // Handlers are attached only to the direct children present when the view is created;
        // cards added later get no tap handling.
        for (int i = 0; i < containerLayout.getChildCount(); i++) {

            View messageCard = containerLayout.getChildAt(i);

            messageCard.setOnClickListener(v -> {

                // Animates the tapped card's alpha from fully opaque to transparent over the
                // duration set below.
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(
                        v,
                        "alpha",
                        1f,
                        0f
                );

                fadeOut.setDuration(400);
                fadeOut.start();

                // Adding the listener right after start still catches the end, because the
                // animation can't finish before this handler returns.
                fadeOut.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal waits for the fade to end, so the card vanishes visually before
                        // the layout closes the gap.
                        containerLayout.removeView(v);
                    }
                });
            });
        }

        return view;
    }
}
