/*
 * Runs one deferred UI or call-session step picked by an integer code fixed at construction, so a
 * single Runnable type can be posted to a handler for eight different jobs; LoadingDialog keeps
 * one with code 0.
 */
package app.chat;

import com.example.chatroom.pages.livekit.CallOverlayManager;
import com.example.chatroom.pages.livekit.LKCallSessionManager;

public final class ActionRunnable implements Runnable {
    public final int action;

    public ActionRunnable(int action) {
        this.action = action;
    }

    @Override
    public final void run() {
        // Codes 0 and 1 act on the loading HUD, 2 and 3 on the call overlay, and 4 to 7 on the
        // call session; any other code does nothing.
        switch (this.action) {
            case 0: {
                UiHelper.hideLoading();
                break;
            }
            case 1: {
                UiHelper.dismissHud(true);
                break;
            }
            case 2:
                CallOverlayManager.hideOverlay();
                break;
            case 3:
                CallOverlayManager.showOverlay();
                break;
            case 4:
                LKCallSessionManager.forceReconnectSocket();
                break;
            case 5:
                LKCallSessionManager.checkConnectWatchdog();
                break;
            case 6:
                LKCallSessionManager.checkRemoteVideoTimeout();
                break;
            case 7:
                LKCallSessionManager.checkTimeoutTimer();
                break;
            default:
                break;
        }
    }
}
