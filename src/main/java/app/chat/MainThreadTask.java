/*
 * Runnable that shows text with a context in one of three ways picked by taskType: 0 gives a short
 * Toast, 1 the loading view, and any other value a tip.
 */
package app.chat;

import android.content.Context;
import android.widget.Toast;

public final class MainThreadTask implements Runnable {
    public final int taskType;
    public final Context context;
    public final String text;

    /**
     * Arguments come in context, text, type order; the type is not range-checked.
     */
    public MainThreadTask(Context context, String str, int i) {
        this.taskType = i;
        this.context = context;
        this.text = str;
    }

    @Override
    public final void run() {
        int i = this.taskType;
        String str = this.text;
        Context context = this.context;
        switch (i) {
            case 0:
                Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
                break;
            case 1: {
                UiHelper.showLoadingNow(context, str);
                break;
            }
            default: {
                UiHelper.showTip(context, str);
                break;
            }
        }
    }
}
