/*
 * Click listener that, for any non-zero index, switches the camera through the LKRTCManager
 * singleton.
 */
package app.theme;

import android.view.View;

import com.example.chatroom.pages.livekit.CallActivity;
import com.example.chatroom.pages.livekit.LKRTCManager;
import com.example.chatroom.pages.my.VipPlanActivity;

public final class ViewClickListener implements View.OnClickListener {

    /**
     * 0 selects the first branch; every other value selects the camera switch.
     */
    public final int index;

    public ViewClickListener(int index) {
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        switch (this.index) {
            case 0:
                int i = VipPlanActivity.defaultIndex;
                break;
            default:
                LKRTCManager.INSTANCE.switchCamera();
                break;
        }
    }
}
