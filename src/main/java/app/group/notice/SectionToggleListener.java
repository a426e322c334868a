package app.group.notice;

import android.view.View;

/**
 * Header tap: hands the section type, the header's current adapter position and the section's
 * team count to the toggle callback.
 */
public final class SectionToggleListener implements View.OnClickListener {
    public final SectionToggleCallback callback;
    public final int type;
    public final SectionViewHolder2 holder;
    public final int count;

    public SectionToggleListener(SectionToggleCallback callback, int type, SectionViewHolder2 holder, int count) {
        this.callback = callback;
        this.type = type;
        this.holder = holder;
        this.count = count;
    }

    @Override
    public final void onClick(View view) {
        // The position is read at tap time; it is -1 (NO_POSITION) while the row is being removed.
        this.callback.invoke(Integer.valueOf(this.type), Integer.valueOf(this.holder.getBindingAdapterPosition()), Integer.valueOf(this.count));
    }
}
