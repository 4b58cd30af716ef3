/*
 * Runs a local chat screen that answers the user with canned German replies chosen by keyword,
 * without making any network request. onCreateView wires up the list, the input and the buttons,
 * and seeds a greeting. sendMessage checks for text and connectivity, appends the user's message,
 * locks the input and calls simulateBotResponse. That method picks a reply, may change
 * availability or status through SettingsHandler straight away, and posts the reply one second
 * later before unlocking the input.
 */
package de.dramelor.smartstudy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AiChatFragment extends Fragment {

    private RecyclerView recyclerView;
    private EditText editMessage;
    private ImageButton btnSend;
    private ImageButton btnMic;
    private TextView textError;
    /**
     * Holds the visible conversation. In the calls here, the boolean passed to ChatMessage is true
     * for text the user sent and false for assistant replies.
     */
    private ChatAdapter chatAdapter;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view =
                inflater.inflate(
                        R.layout.fragment_ai_chat,
                        container,
                        false
                );

        recyclerView =
                view.findViewById(R.id.recycler_chat);

        editMessage =
                view.findViewById(R.id.edit_message);

        btnSend =
                view.findViewById(R.id.btn_send);

        btnMic =
                view.findViewById(R.id.btn_mic);

        textError =
                view.findViewById(R.id.text_error);

        chatAdapter =
                new ChatAdapter();

        recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext())
        );

        recyclerView.setAdapter(
                chatAdapter
        );

        // Seeds the list with a greeting, so the list is never empty once the view exists.
        chatAdapter.addMessage(
                new ChatMessage(
                        "Hallo! Ich bin dein AI-Lernassistent. Wie kann ich dir helfen?",
                        false
                )
        );

        btnSend.setOnClickListener(v -> {
            sendMessage();
        });

        btnMic.setOnClickListener(v -> {
            // The microphone button only shows this error and records nothing.
            showError("Kein Zugriff aufs Mikrofon");
        });

        return view;
    }

    private void sendMessage() {
        String text =
                editMessage.getText().toString().trim();

        // Input made only of whitespace trims to empty and is dropped silently, with no error
        // shown.
        if (text.isEmpty()) {
            return;
        }

        // Connectivity is checked before the message is added, so an offline send leaves the typed
        // text in the field.
        if (!isInternetAvailable()) {
            showError(
                    "Keine Internetverbindung."
            );
            return;
        }

        chatAdapter.addMessage(
                new ChatMessage(text, true)
        );

        editMessage.setText("");

        // The input stays disabled until the delayed reply runs, so no new text can be typed while
        // a reply is pending.
        editMessage.setEnabled(false);

        recyclerView.smoothScrollToPosition(
                chatAdapter.getItemCount() - 1
        );

        simulateBotResponse(text);
    }

    private void simulateBotResponse(String userText) {
        String response;

        // Checks run in order and the first match wins. For "termin im kalender" the "kalender"
        // branch answers and the status stays unchanged, and "hallo, status anwesend" only gets
        // the greeting. Matching is by substring on the lowercased text.
        if (userText.toLowerCase().contains("hallo")) {
            response = "Hallo zurück! Bereit zum Lernen?";
        } else if (
                userText.toLowerCase().contains("kalender")
        ) {
            response = "Ich kann dir helfen, deine Termine zu organisieren.";
        } else if (
                userText.toLowerCase().contains("termin")
        ) {
            // The status changes here at once, a second before the reply that reports it appears.
            SettingsHandler.setActive(false);
            SettingsHandler.setStatus("Ich bin gerade in einem Termin. Ich habe später wieder Zeit.");
            response = "Ich habe deinen Status auf abwesend gesetzt und zeige anderen, dass du gerade in einem Termin bist.";
        } else if (
                userText.toLowerCase().contains("status")
        ) {
            if (userText.toLowerCase().contains("anwesend")) {
                SettingsHandler.setActive(true);
                response = "Ich habe deinen Status auf anwesend gesetzt.";
            } else if (userText.toLowerCase().contains("abwesend")) {
                SettingsHandler.setActive(false);
                response = "Ich habe deinen Status auf abwesend gesetzt.";
            } else {
                response = "Worauf soll ich deinen Status setzen?";
            }
        } else {
            response =
                    "Interessant! Erzähl mir mehr darüber.";
        }

        // Delays the reply by 1000 ms on the list's message queue. response is assigned exactly
        // once in every branch, so the lambda can capture it.
        recyclerView.postDelayed(() -> {
            if (chatAdapter != null) {
                chatAdapter.addMessage(
                        new ChatMessage(
                                response,
                                false
                        )
                );

                recyclerView.smoothScrollToPosition(
                        chatAdapter.getItemCount() - 1
                );
            }

            editMessage.setEnabled(true);
        }, 1000);
    }

    public void showError(String message) {
        if (textError == null) {
            return;
        }

        textError.setText(message);

        textError.setVisibility(View.VISIBLE);

        // Each call posts its own hide 3000 ms after that call.
        textError.postDelayed(() -> {
            if (textError != null) {
                textError.setVisibility(View.GONE);
            }
        }, 3000);
    }

    private boolean isInternetAvailable() {
        Context context = getContext();

        // A null context means the fragment is not attached, and that case is reported as offline.
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager =
                (ConnectivityManager)
                        context.getSystemService(
                                Context.CONNECTIVITY_SERVICE
                        );

        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo =
                connectivityManager.getActiveNetworkInfo();

        // A network that is still connecting counts as available.
        return networkInfo != null
                && networkInfo.isConnectedOrConnecting();
    }
}
