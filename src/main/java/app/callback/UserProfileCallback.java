/*
 * Single-argument callback for the community profile screen, branching on kind. Kind 0 opens the
 * detail page for a tapped dynamic, kind 1 stores a loaded home-info model and fills the header
 * views from it, and other kinds take a follow result and update the stored model's followed flag.
 * Both of the last two end by calling refreshFollowButton, so the button follows the stored model.
 */
package app.callback;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.chat.UiHelper;
import app.ids.ViewIds;

import com.example.chatroom.pages.community.DynamicDetailActivity;
import com.example.chatroom.pages.community.UserCommunityProfileActivity;
import com.example.chatroom.pages.model.community.DynamicModel;
import com.example.chatroom.pages.model.community.UserHomeInfoModel;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class UserProfileCallback implements Function1 {

    public final int kind;

    public final UserCommunityProfileActivity activity;

    public UserProfileCallback(UserCommunityProfileActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {

        switch (kind) {
            case 0: {
                DynamicModel model = (DynamicModel) obj;
                Intrinsics.checkNotNullParameter(model, "model");
                long dynamicId = model.getDynamicId();
                activity.getClass();
                Intent intent = new Intent(activity, DynamicDetailActivity.class);
                intent.putExtra("extra_dynamic_id", dynamicId);
                activity.startActivity(intent);
                return Unit.INSTANCE;
            }
            case 1: {
                UserHomeInfoModel model = (UserHomeInfoModel) obj;
                // The field is assigned even when model is null, which clears any info loaded
                // earlier while the views keep their old text.
                activity.userHomeInfo = model;
                if (model != null) {
                    // checkNotNullExpressionValue fails here with a clear message if the avatar
                    // view is missing from the layout.
                    final View findViewById = activity.findViewById(ViewIds.ivProfileAvatar);
                    Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
                    // After the avatar, the nickname, name, autograph and four counts are written;
                    // the name line gets the nice number appended after a fixed label only when
                    // that number is non-empty, so a name "abc" with an empty nice number shows
                    // just "abc".
                    UiHelper.loadAvatar((ImageView) findViewById, model.getAvatar(), 10);
                    ((TextView) activity.findViewById(ViewIds.tvProfileNick)).setText(model.getNickName());
                    ((TextView) activity.findViewById(ViewIds.tvProfileName)).setText(model.getUserName() + (model.getNiceNumber().length() > 0
                            ? CommonUtils.concat2(" · 靓号 ", model.getNiceNumber()) : ""));
                    ((TextView) activity.findViewById(ViewIds.tvProfileAutograph)).setText(model.getAutograph());
                    ((TextView) activity.findViewById(ViewIds.tvStatDynamic)).setText(String.valueOf(model.getDynamicNum()));
                    ((TextView) activity.findViewById(ViewIds.tvStatFollow)).setText(String.valueOf(model.getFollowNum()));
                    ((TextView) activity.findViewById(ViewIds.tvStatFans)).setText(String.valueOf(model.getFansNum()));
                    ((TextView) activity.findViewById(ViewIds.tvStatFabulous)).setText(String.valueOf(model.getFabulousNum()));
                    // Called last so that the follow button reflects the model just stored.
                    activity.refreshFollowButton();
                }
                return Unit.INSTANCE;
            }
            default: {
                // The Boolean result is stored as 1 for true and 0 for false.
                int followed = ((Boolean) obj).booleanValue() ? 1 : 0;
                UserHomeInfoModel userHomeInfo = activity.userHomeInfo;
                // With no loaded info the flag is dropped, but the button is still refreshed from
                // whatever state the activity holds.
                if (userHomeInfo != null) {
                    userHomeInfo.setFollowed(followed);
                }
                activity.refreshFollowButton();
                return Unit.INSTANCE;
            }
        }
    }
}
