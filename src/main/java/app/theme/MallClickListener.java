/*
 * Handles two clicks on the nice number mall page: id 0 closes the page, and any other id clears
 * the search box. Clearing triggers a new request only when isLoading is set. In that case the
 * flag is reset, the title is restored to the activity's title, and the list is requested again
 * for the current category with an empty query.
 */
package app.theme;

import android.view.View;
import android.widget.TextView;

import com.example.chatroom.pages.my.NiceNumberMallActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MallClickListener implements View.OnClickListener {
    public final int callbackId;
    public final NiceNumberMallActivity activity;

    public MallClickListener(NiceNumberMallActivity niceNumberMallActivity, int i) {
        this.callbackId = i;
        this.activity = niceNumberMallActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        final NiceNumberMallActivity niceNumberMallActivity = this.activity;
        switch (this.callbackId) {
            case 0:
                niceNumberMallActivity.finish();
                break;
            default:
                TextView textView = niceNumberMallActivity.searchInput;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etSearch");
                    throw null;
                }
                // The text is cleared first in both branches, so the input is empty even when no
                // reload follows.
                textView.setText("");
                // When isLoading is false, clearing the text is the only effect.
                if (niceNumberMallActivity.isLoading) {
                    niceNumberMallActivity.isLoading = false;
                    TextView titleView = niceNumberMallActivity.titleView;
                    if (titleView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
                        throw null;
                    }
                    titleView.setText(niceNumberMallActivity.title);
                    final String str = niceNumberMallActivity.category;
                    niceNumberMallActivity.requestList(str, "", false);
                    break;
                }
                break;
        }
    }
}
