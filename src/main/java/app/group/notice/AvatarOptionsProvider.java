/*
 * Lazily builds Glide request options for avatar images: a rounded-corner transform of 10 dp, with
 * the userpicture drawable as both placeholder and error image. The mode is stored, but every
 * branch of invoke builds the same options, and each call returns a new RequestOptions.
 */
package app.group.notice;

import app.ids.DrawableRes;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.example.chatroom.pages.team.TeamInfoActivity;

import kotlin.jvm.functions.Function0;

public final class AvatarOptionsProvider implements Function0 {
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
                return new RequestOptions().transform(new RoundedCorners(this.activity.dp(10))).placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture);
            default:
                return new RequestOptions().transform(new RoundedCorners(this.activity.dp(10))).placeholder(DrawableRes.userpicture).error(DrawableRes.userpicture);
        }
    }
}
