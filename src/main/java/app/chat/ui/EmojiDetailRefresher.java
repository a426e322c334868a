/*
 * Runnable that ends a load on the emoji package detail screen. Both actions stop the
 * swipe-refresh spinner and finish with updateViewState. Any action other than 0 also rebinds the
 * adapter from the activity's emojis list. When no cover URL is set, it also shows the first
 * emoji's image as the cover.
 */
package app.chat.ui;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.chatroom.pages.message.EmojiDetailActivity;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public final class EmojiDetailRefresher implements Runnable {
    public final int action;
    public final EmojiDetailActivity activity;

    public EmojiDetailRefresher(EmojiDetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        EmojiDetailActivity context = this.activity;
        switch (action) {
            case 0:

                SwipeRefreshLayout srl = context.refreshLayout;
                // Throws UninitializedPropertyAccessException naming swipeRefresh if the layout
                // was never assigned.
                if (srl == null) Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
                srl.setRefreshing(false);
                context.updateViewState();
                break;
            default:

                ArrayList emojiList = context.emojis;
                srl = context.refreshLayout;
                if (srl == null) Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
                srl.setRefreshing(false);

                RecyclerView.Adapter adapter = context.emojiAdapter;
                if (adapter == null) Intrinsics.throwUninitializedPropertyAccessException("adapter");
                // notifyDataSetChanged rebinds all visible cells from the current emojis contents.
                adapter.notifyDataSetChanged();

                // An empty emojis list or a non-empty coverUrl leaves the cover untouched;
                // elements are cast to EmojiInfo, so the list must hold only that type.
                if (!emojiList.isEmpty() && context.coverUrl.length() == 0) {
                    String url = ((EmojiInfo) emojiList.get(0)).imgUrl;
                    RequestBuilder request = Glide.with(context).load(url);
                    ImageView cover = context.coverView;
                    if (cover == null) Intrinsics.throwUninitializedPropertyAccessException("ivCover");
                    request.into(cover);
                }
                context.updateViewState();
                break;
        }
    }
}
