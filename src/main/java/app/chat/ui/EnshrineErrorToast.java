/*
 * Shows a failure toast on an EnshrineListActivity, chosen by kind. Kinds 0 and 1 both say delete
 * failed, 2 says send failed, and any other kind first hides the loading view and then says load
 * failed.
 */
package app.chat.ui;

import android.view.View;
import android.widget.Toast;

import com.example.chatroom.pages.message.EnshrineListActivity;

import kotlin.jvm.internal.Intrinsics;

public final class EnshrineErrorToast implements Runnable {
    public final int kind;
    public final EnshrineListActivity activity;

    public EnshrineErrorToast(EnshrineListActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Toast.makeText(this.activity, "删除失败", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                Toast.makeText(this.activity, "删除失败", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                Toast.makeText(this.activity, "发送失败", Toast.LENGTH_SHORT).show();
                return;
            default: {
                EnshrineListActivity this$02 = this.activity;
                // The loading view must already be assigned; if it is null, this throws an
                // uninitialized-property error named progress and no toast is shown.
                View progress = this$02.loadingView;
                if (progress == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("progress");
                    throw null;
                }
                progress.setVisibility(View.GONE);
                Toast.makeText(this$02, "加载失败", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
