/*
 * Holder for a section row whose whole view is the letter label.
 */
package app.chatroom.friendcontrols;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class SectionViewHolder extends RecyclerView.ViewHolder {

    public final TextView letterView;

    public SectionViewHolder(View view) {
        super(view);
        // The inflated root view must itself be a TextView, or this cast throws.
        this.letterView = (TextView) view;
    }
}
