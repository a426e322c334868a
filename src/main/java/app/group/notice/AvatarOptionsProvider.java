package app.group.notice;

import app.ids.DrawableRes;

import com.example.chatroom.pages.team.TeamInfoActivity;

/**
 * Supplies avatar request options for the team page. Both modes build identical options from
 * dp(10) and DrawableRes.userpicture, and each call returns a new instance.
 */
public final class AvatarOptionsProvider implements Q3.a_2 {
    public final TeamInfoActivity activity;
    public final int mode;

    public AvatarOptionsProvider(TeamInfoActivity teamInfoActivity, int i) {
        this.mode = i;
        this.activity = teamInfoActivity;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                int i = TeamInfoActivity.$r8$clinit;
                return (s1.g_2) ((s1.g_2) ((s1.g_2) new s1.g_2().q(new j1.y_2(this.activity.dp(10)), true)).k(DrawableRes.userpicture)).f(DrawableRes.userpicture);
            default:
                int i2 = TeamInfoActivity.$r8$clinit;
                return (s1.g_2) ((s1.g_2) ((s1.g_2) new s1.g_2().q(new j1.y_2(this.activity.dp(10)), true)).k(DrawableRes.userpicture)).f(DrawableRes.userpicture);
        }
    }
}
