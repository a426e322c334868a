/*
 * Fills a grid of image cells in ChatActivity from the EmojiData mascot list. Cells are created as
 * bare ImageViews sized from the screen width. Each bind then loads the entry's raw resource with
 * Glide and attaches a click listener. The count and the binds read the same list, so positions
 * stay valid only while that list keeps its size.
 */
package app.chat.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.EmojiData;

import app.callback.ClickDispatcher;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.Glide;
import kotlin.text.StringsKt;

// 系统表情 Adapter
public final class ChatEmojiAdapter extends RecyclerView.Adapter {
    public final ChatActivity chatActivity;

    public ChatEmojiAdapter(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public final int getItemCount() {
        return EmojiData.INSTANCE.getMascots().size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int p) {
        ImageHolder holder = (ImageHolder) h;
        Intrinsics.checkNotNullParameter(holder, "h");
        ImageView iv = holder.imageView;
        EmojiData.Mascot mascot = EmojiData.INSTANCE.getMascots().get(p);
        ChatActivity activity = this.chatActivity;
        // The raw resource name is the file name minus ".gif", so "wave.gif" looks up raw/wave;
        // getIdentifier gives 0 when no such resource exists.
        int resId = activity.getResources().getIdentifier(StringsKt.removeSuffix(mascot.getFileName(), ".gif"), "raw", activity.getPackageName());
        // With no resource nothing loads, and a recycled view's previous image is cleared.
        if (resId != 0) {
            Glide.with(activity).load(resId).into(iv);
        } else {
            Glide.with(activity).clear(iv);
        }
        // Set on every bind so a recycled cell never keeps the listener of the entry it showed
        // before.
        iv.setOnClickListener(new ClickDispatcher(15, activity, mascot));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Context context = parent.getContext();
        ImageView iv = new ImageView(context);
        ChatActivity activity = this.chatActivity;
        ViewGroup.MarginLayoutParams params = new GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, activity.dpToPx(60));
        // This width replaces MATCH_PARENT so that five cells share the screen minus 16dp: 1080px
        // with dpToPx(16)=48 gives (1080-48)/5 = 206px after integer division.
        params.width = ((activity.getResources().getDisplayMetrics().widthPixels - activity.dpToPx(16)) / 5);
        iv.setLayoutParams(params);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setPadding(activity.dpToPx(4), activity.dpToPx(4), activity.dpToPx(4), activity.dpToPx(4));
        return new ImageHolder(iv);
    }
}
