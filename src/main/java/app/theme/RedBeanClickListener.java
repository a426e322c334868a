/*
 * Click handler for the red bean screen, with mode choosing the action. Mode 0 closes the screen.
 * Mode 1 shows a short toast sending point top-ups to customer service. Any other mode opens
 * GrowthActivity.
 */
package app.theme;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.example.chatroom.pages.my.GrowthActivity;
import com.example.chatroom.pages.my.RedBeanActivity;

import kotlin.jvm.internal.Intrinsics;

public final class RedBeanClickListener implements View.OnClickListener {
    public final int mode;
    public final RedBeanActivity activity;

    public RedBeanClickListener(RedBeanActivity redBeanActivity, int i) { this.mode = i; this.activity = redBeanActivity; }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                RedBeanActivity redBeanActivity = this.activity;
                int i = RedBeanActivity.DEFAULT_ZERO;
                redBeanActivity.finish();
                return;
            }
            case 1: {
                RedBeanActivity redBeanActivity = this.activity;
                int i = RedBeanActivity.DEFAULT_ZERO;
                // Kotlin's parameter check throws if the activity reference is null before the
                // toast is built.
                Intrinsics.checkNotNullParameter(redBeanActivity, "context");
                Toast.makeText(redBeanActivity, "积分充值请联系客服", Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                RedBeanActivity redBeanActivity = this.activity;
                int i = RedBeanActivity.DEFAULT_ZERO;
                // GrowthActivity starts on top of this screen, which stays open behind it.
                redBeanActivity.startActivity(new Intent(redBeanActivity, GrowthActivity.class));
                return;
            }
        }
    }
}
