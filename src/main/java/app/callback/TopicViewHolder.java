/*
 * Holds the chip TextView created by TopicAdapter as label, so binding sets text and colours
 * without any lookup.
 */
package app.callback;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TopicViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;

    public TopicViewHolder(TextView textView) {
        super(textView);
        this.label = textView;
    }
}
