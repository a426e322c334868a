/*
 * A view holder that takes any View and casts it to TextView, so passing a view of another type
 * throws ClassCastException at construction.
 */
package app.chat.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ViewCastHolder extends RecyclerView.ViewHolder {
    public final TextView textView;

    public ViewCastHolder(View view) {
        super(view);
        this.textView = (TextView) view;
    }
}
