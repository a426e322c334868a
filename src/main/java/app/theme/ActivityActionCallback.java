/*
 * Routes one event callback to one of fifteen screens, chosen by an integer code fixed at
 * construction. On each event it casts the stored target to the screen class tied to that code. It
 * then calls that screen's color, title-bar or nav-bar setup method, so one listener class can be
 * registered for many pages. The code and the target must match, or the cast throws
 * ClassCastException when the event arrives.
 */
package app.theme;

import androidx.recyclerview.widget.RecyclerView;
import app.chat.EventData;
import app.chat.EventListener;
import app.group.notice.ThemedPage;
import com.example.chatroom.pages.my.LoginActivity;
import com.example.chatroom.pages.my.PrivacySettingActivity;
import com.example.chatroom.pages.my.ProtocolActivity;
import com.example.chatroom.pages.my.RealnameVerifyActivity;
import com.example.chatroom.pages.my.RedBeanActivity;
import com.example.chatroom.pages.my.RegisterActivity;
import com.example.chatroom.pages.my.ReportCenterActivity;
import com.example.chatroom.pages.my.ReportDetailActivity;
import com.example.chatroom.pages.my.ThemeCenterActivity;
import com.example.chatroom.pages.my.UpdateUserActivity;
import com.example.chatroom.pages.team.GroupApplyNoticeActivity;
import com.example.chatroom.pages.team.TeamIntroActivity;
import com.example.chatroom.pages.team.TeamManageActivity;
import com.example.chatroom.pages.team.TeamNameActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ActivityActionCallback implements EventListener {
    /**
     * Selects the branch in onEvent. Codes 0 to 13 each name one screen, and every other value,
     * including 14 and negatives, falls to the TeamNameActivity branch.
     */
    public final int action;
    /**
     * The screen to refresh, held as Object so one field serves every branch. Being a final field,
     * it keeps a reference to the screen for as long as this listener lives.
     */
    public final Object target;

    public ActivityActionCallback(int i2, Object obj) {
        this.action = i2;
        this.target = obj;
    }

    @Override
    public final void onEvent(EventData eventData) {
        // The target is read once and cast only inside the chosen branch, so a mismatch surfaces
        // at event time, not at construction.
        Object obj = this.target;
        switch (this.action) {
            case 0:
                LoginActivity loginActivity = (LoginActivity) obj;
                loginActivity.applyThemeColors();
                return;
            case 1:
                PrivacySettingActivity privacySettingActivity = (PrivacySettingActivity) obj;
                privacySettingActivity.initNavBar();
                return;
            case 2:
                ProtocolActivity protocolActivity = (ProtocolActivity) obj;
                protocolActivity.initTitleBar();
                return;
            case 3:
                RealnameVerifyActivity realnameVerifyActivity = (RealnameVerifyActivity) obj;
                realnameVerifyActivity.initNavBar();
                return;
            case 4:
                RedBeanActivity redBeanActivity = (RedBeanActivity) obj;
                redBeanActivity.initNavBar();
                return;
            case 5:
                RegisterActivity registerActivity = (RegisterActivity) obj;
                registerActivity.applyTheme();
                return;
            case 6:
                ReportCenterActivity reportCenterActivity = (ReportCenterActivity) obj;
                reportCenterActivity.initNavBar();
                return;
            case 7:
                ReportDetailActivity reportDetailActivity = (ReportDetailActivity) obj;
                reportDetailActivity.initNavBar();
                return;
            case 8:
                ThemeCenterActivity themeCenterActivity = (ThemeCenterActivity) obj;
                themeCenterActivity.updateTopBar();
                // Besides the top bar, the theme center rebinds every row of its list through
                // notifyDataSetChanged so existing items redraw. An adapter still null at this
                // point throws UninitializedPropertyAccessException naming adapter.
                RecyclerView.Adapter w = themeCenterActivity.adapter;
                if (w != null) {
                    w.notifyDataSetChanged();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
            case 9:
                UpdateUserActivity updateUserActivity = (UpdateUserActivity) obj;
                updateUserActivity.applyThemeColors();
                return;
            case 10:
                GroupApplyNoticeActivity groupApplyNoticeActivity = (GroupApplyNoticeActivity) obj;
                groupApplyNoticeActivity.setupNavBar();
                return;
            case 11:
                ((ThemedPage) obj).refreshTheme();
                return;
            case 12:
                TeamIntroActivity teamIntroActivity = (TeamIntroActivity) obj;
                teamIntroActivity.setupNavBar();
                return;
            case 13:
                TeamManageActivity teamManageActivity = (TeamManageActivity) obj;
                teamManageActivity.initNavBar();
                return;
            // No range check guards this branch, so any unlisted code lands here and needs a
            // TeamNameActivity target.
            default:
                TeamNameActivity teamNameActivity = (TeamNameActivity) obj;
                teamNameActivity.initNavBar();
                return;
        }
    }
}
