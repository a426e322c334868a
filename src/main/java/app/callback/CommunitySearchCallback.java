/*
 * Kotlin Function1 callback for the community search screen that either opens a post's detail page
 * or wipes the current results. Mode 0 expects a DynamicModel and starts DynamicDetailActivity
 * with that post's id. Any other mode expects a String, which is only null-checked, then empties
 * searchResults, passes the list to the adapter and shows the empty view. Both branches return
 * Unit.
 */
package app.callback;

import android.content.Intent;
import android.view.View;

import com.example.chatroom.pages.community.CommunitySearchActivity;
import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.model.community.DynamicModel;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 社区搜索页的回调：
 *   mode 0 = 打开动态详情页
 *   其余   = 清空搜索结果并显示空态
 */
public final class CommunitySearchCallback implements Function1 {
    public final int mode;
    public final CommunitySearchActivity activity;

    public CommunitySearchCallback(CommunitySearchActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (mode) {
        case 0: {
            // mode 0: 打开动态详情页
            DynamicModel it = (DynamicModel) p1;
            // Rejects a null model with an exception before anything is started.
            Intrinsics.checkNotNullParameter(it, "model");
            long dynamicId = it.getDynamicId();
            Intent intent = new Intent(activity, DynamicDetailActivity.class);
            // The detail page receives the id as a long under extra_dynamic_id.
            intent.putExtra("extra_dynamic_id", dynamicId);
            activity.startActivity(intent);
            return Unit.INSTANCE;
        }

        default: {
            // 其余 mode: 清空结果 + 显示空态
            String text = (String) p1;
            CommunitySearchActivity host = activity;
            Intrinsics.checkNotNullParameter(text, "it");
            ArrayList entry = host.searchResults;
            entry.clear();
            MultiTypeAdapter2 multiTypeAdapter2 = host.adapter;
            // adapter and emptyView are late-initialized, so reaching this before they are set
            // throws UninitializedPropertyAccessException.
            if (multiTypeAdapter2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
            multiTypeAdapter2.setItems(entry);
            View view = host.emptyView;
            if (view != null) {
                // The empty view is shown after every clear.
                view.setVisibility(View.VISIBLE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("emptyView");
                throw null;
            }
            return Unit.INSTANCE;
        }

        }
    }
}
