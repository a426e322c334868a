/*
 * A RecyclerView view holder whose whole item view is one TextView, kept in a field so binding
 * code can set text without a lookup.
 */
package app.chat.ui;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public TextViewHolder(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
