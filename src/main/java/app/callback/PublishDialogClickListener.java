/*
 * Dialog button handler for the publish page. Mode 0 opens the real-name verification screen; any
 * other mode sets visibility type 3, the value paired with the friends-only label in
 * PublishClickListener's options. The which argument is ignored, so the outcome depends only on
 * the button this instance is attached to.
 */
package app.callback;

import android.content.DialogInterface;
import android.content.Intent;

import com.example.chatroom.pages.community.PublishDynamicActivity;
import com.example.chatroom.pages.my.RealnameVerifyActivity;

/**
 * 发布动态页对话框按钮点击监听（同形回调合并）：
 * MODE_REALNAME 跳转实名认证；MODE_CANCEL 把可见类型设为 3。
 */
public final class PublishDialogClickListener implements DialogInterface.OnClickListener {
    static final int MODE_REALNAME = 0;
    static final int MODE_CANCEL = 1;

    public final PublishDynamicActivity activity;
    public final int mode;

    public PublishDialogClickListener(PublishDynamicActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case MODE_REALNAME:
                activity.startActivity(new Intent(activity, RealnameVerifyActivity.class));
                break;
            default:
                activity.setSeeType(3);
                break;
        }
    }
}
