/*
 * Shows chat messages in a RecyclerView backed by an append-only list. addMessage stores a message
 * and announces only the new last row. Binding then styles each row's single TextView by whether
 * the message type is USER.
 */
package de.dramelor.smartstudy;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat lines in the order they were added. The user's messages sit on the right in blue, the
 * replies on the left in grey.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    private final List<ChatMessage> messages = new ArrayList<>();

    public void addMessage(ChatMessage message) {
        messages.add(message);
        // The position is the new last index, so only that row is bound. For example, the third
        // message goes to position 2.
        notifyItemInserted(messages.size() - 1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout's root must be a TextView for the cast to work; RecyclerView attaches the
        // view itself.
        return new ViewHolder(
                (TextView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_chat_message, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        boolean isUser = message.type == Message.Type.USER;

        holder.text.setText(message.text);
        holder.text.setGravity(isUser ? Gravity.END : Gravity.START);
        // Both branches set a colour, so a recycled row never keeps the previous message's
        // background.
        holder.text.setBackgroundColor(isUser ? 0xFFDBEAFE : 0xFFF3F4F6);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView text;

        ViewHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
