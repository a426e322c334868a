/*
 * Fills a grid of emoji images, optionally led by an add cell at position 0. setItems copies in
 * the list and flags and redraws everything. getItemCount, getItemViewType and onBindViewHolder
 * all shift positions by one while showAddButton is set. Every cell is one ImageView built in
 * onCreateViewHolder. Each bind attaches new listeners and resets state that a recycled view may
 * still carry.
 */
package app.chat.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.chatroom.pages.message.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import app.callback.MultiClickListener;
import app.ids.DrawableRes;
import androidx.core.content.ContextCompat;

/**
 * 表情面板网格 Adapter
 */
public final class EmojiGridAdapter extends RecyclerView.Adapter {

    public final ChatActivity activity;
    public final ArrayList items = new ArrayList();
    /**
     * When true, position 0 is the add cell and item i sits at position i + 1.
     */
    public boolean showAddButton;
    /**
     * Only read in picker mode, where showAddButton is false; false then dims every emoji cell.
     */
    public boolean enabled = true;

    public EmojiGridAdapter(ChatActivity act) {
        super();
        this.activity = act;
    }

    /**
     * Copies the entries, so later changes to the caller's list don't reach the grid until
     * setItems is called again.
     */
    public final void setItems(List list, boolean addBtn, boolean enabled) {
        items.clear();
        items.addAll(list);
        this.showAddButton = addBtn;
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The add cell counts as one extra cell, so 5 items with the button give 6 cells.
        return items.size() + (showAddButton ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the add cell and 1 an emoji; onCreateViewHolder builds the same view for
        // both.
        return (showAddButton && position == 0) ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        EmojiGridViewHolder h = (EmojiGridViewHolder) vh;

        ImageView img = h.image;
        int addOffset = showAddButton ? 1 : 0;

        if (showAddButton && position == 0) {
            img.setImageResource(DrawableRes.emoji_add);
            img.setBackground(ContextCompat.getDrawable(activity, DrawableRes.bg_collect_add_cell));
            img.setOnClickListener(new ChatActionClickListener(activity, 19));
            // A recycled view may still hold an emoji's long-click listener, so it is cleared
            // here.
            img.setOnLongClickListener(null);
            return;
        }

        // With the add cell shown, position 3 maps to items index 2.
        int collectPosition = position - addOffset;
        EmoItem item = (EmoItem) items.get(collectPosition);
        // Removes the add-cell background that a recycled view may carry.
        img.setBackground(null);

        String emoUrl = item.emoUrl;
        Glide.with(activity)
                .load(emoUrl)
                .into(img);

        boolean pickerMode = !showAddButton;
        // Alpha is set on every emoji bind so that a dimmed recycled view returns to 1.0.
        img.setAlpha((pickerMode && !enabled) ? 0.35f : 1.0f);

        img.setOnClickListener(new MultiClickListener(this, activity, item, 2));

        // Long-click mode 0 is used when the add cell is shown and mode 1 in picker mode.
        if (showAddButton) {
            img.setOnLongClickListener(new ItemLongClickListener(activity, item, 0));
        } else {
            img.setOnLongClickListener(new ItemLongClickListener(activity, item, 1));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        ImageView img = new ImageView(ctx);
        int size = activity.dpToPx(60);
        GridLayoutManager.LayoutParams lp = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size);
        // The width is a fifth of the screen minus 16dp, overriding the MATCH_PARENT above. For example,
        // 1080px at 3x density gives (1080 - 48) / 5 = 206px. The height stays 60dp.
        lp.width = (activity.getResources().getDisplayMetrics().widthPixels
                - activity.dpToPx( 16)) / 5;
        img.setLayoutParams(lp);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int pad = activity.dpToPx(4);
        img.setPadding(pad, pad, pad, pad);
        return new EmojiGridViewHolder(img);
    }
}
