/*
 * RecyclerView adapter shared by two lists: recommended users (mode 0, built from
 * CommunityCallback pairs) and found groups (mode 1, built from FindResultClickHandler pairs).
 * Which constructor is called fixes the mode, and the mode picks both the item layout and the
 * binding code. Callers fill items, and binding casts the item at each position to
 * RecommendUserModel or FindGroupModel. On every bind, colors are resolved from the application
 * context and new click listeners carrying the current item and this adapter are attached.
 */
package app.callback;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.chatroom.entryability.IMApplication;
import com.example.chatroom.pages.model.community.RecommendUserModel;

import java.util.ArrayList;

import app.chat.ChatUtils;
import app.chat.ThemeManager;
import app.chat.UiHelper;
import app.chatroom.friendcontrols.FindGroupModel;
import app.chatroom.friendcontrols.FindResultClickHandler;
import app.chatroom.friendcontrols.GroupViewHolder;
import app.chatroom.friendcontrols.SelectableItemClickListener;
import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;

import kotlin.jvm.functions.Function1;
import androidx.core.content.ContextCompat;

public final class UserGroupAdapter extends RecyclerView.Adapter {
    // 0: recommended users, 1: found groups
    public final int mode;
    /**
     * Taken from the first constructor argument: the follow callback or the find-result handler.
     */
    public final Function1 onActionClick;
    public final Function1 onItemClick;
    /**
     * Filled by callers. Every element must match the mode's model type, or the cast in
     * onBindViewHolder fails.
     */
    public final ArrayList items;

    public UserGroupAdapter(FindResultClickHandler followCb, FindResultClickHandler openCb) {
        this.mode = 1;

        this.onActionClick = followCb;
        this.onItemClick = openCb;
        this.items = new ArrayList();
    }

    public UserGroupAdapter(CommunityCallback recommendFollow, CommunityCallback recommendOpen) {
        this.mode = 0;

        this.onActionClick = recommendFollow;
        this.onItemClick = recommendOpen;
        this.items = new ArrayList();
    }

    @Override
    public final int getItemCount() {
        // Both modes count the same list.
        switch (this.mode) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArrayList q = this.items;
        switch (this.mode) {
            case 0: {
                RecommendUserViewHolder userHolder = (RecommendUserViewHolder) holder;
                TextView followButton = userHolder.followButton;
                RecommendUserModel item = (RecommendUserModel) q.get(position);

                UiHelper.loadAvatar(userHolder.avatarImage, item.getAvatar(), 10);
                TextView nickText = userHolder.nickText;
                nickText.setText(item.getNickName());
                int primaryColor = ColorRes.im_text_primary;
                // A color comes from ChatUtils.appContext, then IMApplication.instance. With neither
                // set it falls back to 0, a fully transparent color. The same fallback repeats for
                // every color below.
                Context context = ChatUtils.appContext;
                int primaryTextColor;
                if (context == null && (context = IMApplication.instance) == null) {
                    primaryTextColor = 0;
                } else {
                    primaryTextColor = ContextCompat.getColor(context, primaryColor);
                }
                nickText.setTextColor(primaryTextColor);
                nickText.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                // Only a value of exactly 1 counts as followed.
                boolean followed = item.isFollowed() == 1;
                GradientDrawable bg = new GradientDrawable();
                // 16 dp converted with the screen density; at density 3.0 the radius is 48 px.
                bg.setCornerRadius(userHolder.itemView.getResources().getDisplayMetrics().density * 16.0F);
                followButton.setText(followed ? "\u5df2\u5173\u6ce8" : "\u5173\u6ce8");
                // Followed users get an input-field fill with secondary text; others get the
                // theme's primary fill with on-brand text.
                if (followed) {
                    int inputFieldColor = ColorRes.im_input_field;
                    Context context1 = ChatUtils.appContext;
                    int n5;
                    if (context1 == null && (context1 = IMApplication.instance) == null) {
                        n5 = 0;
                    } else {
                        n5 = ContextCompat.getColor(context1, inputFieldColor);
                    }
                    bg.setColor(n5);
                    int secondaryColor = ColorRes.im_text_secondary;
                    Context context2 = ChatUtils.appContext;
                    int n6;
                    if (context2 == null && (context2 = IMApplication.instance) == null) {
                        n6 = 0;
                    } else {
                        n6 = ContextCompat.getColor(context2, secondaryColor);
                    }
                    followButton.setTextColor(n6);
                } else {
                    bg.setColor(ThemeManager.getPrimaryColor());
                    int onBrandColor = ColorRes.im_text_on_brand;
                    Context context1 = ChatUtils.appContext;
                    int n7;
                    if (context1 == null && (context1 = IMApplication.instance) == null) {
                        n7 = 0;
                    } else {
                        n7 = ContextCompat.getColor(context1, onBrandColor);
                    }
                    followButton.setTextColor(n7);
                }
                // Each bind builds its own GradientDrawable, so the color set here applies to this
                // button only.
                followButton.setBackground(bg);
                // Listeners are rebuilt on every bind with the current item, so a recycled holder
                // acts on the user now shown. Mode 0 is the button and mode 1 is the whole row.
                followButton.setOnClickListener(new RecommendUserClickListener(this, item, 0));
                userHolder.itemView.setOnClickListener(new RecommendUserClickListener(this, item, 1));
                return;
            }
            default: {
                GroupViewHolder groupHolder = (GroupViewHolder) holder;
                FindGroupModel findGroupModel = (FindGroupModel) q.get(position);
                // This is the adapter that onCreateViewHolder passed to GroupViewHolder.
                UserGroupAdapter callbacks = groupHolder.callbacks;
                TextView joinButton = groupHolder.joinButton;
                String intro = findGroupModel.intro;
                RequestManager requestManager = Glide.with(groupHolder.itemView);
                String avatar = findGroupModel.avatar;
                // An empty avatar string loads the default drawable resource instead of a URL; the
                // holder's imageRequest options apply in both cases.
                requestManager.load(avatar.length() <= 0 ? Integer.valueOf(DrawableRes.userpicture) : avatar)
                        .apply(groupHolder.imageRequest)
                        .into(groupHolder.avatar);
                TextView nameView = groupHolder.nameView;
                String name = findGroupModel.name;
                // An empty name is replaced by fallback text.
                nameView.setText(name.length() == 0 ? "\u672a\u547d\u540d\u7fa4\u804a" : name);
                // Negative member counts are clamped, so -3 shows as 0 followed by the suffix.
                String memberText = Math.max(findGroupModel.memberNum, 0) + "\u4eba";
                // The intro and its separator are appended only when the intro is non-empty.
                groupHolder.subView.setText(intro.length() > 0 ? CommonUtils.concat3(memberText, " \u00b7 ", intro) : memberText);
                GradientDrawable bg2 = new GradientDrawable();
                bg2.setCornerRadius(groupHolder.dpToPx(16));
                int brandColor = ThemeManager.getPrimaryColor();
                // Checked in order: joined, then applied, then joinMode 2, then the default.
                // Joined and applied share a muted style with different labels.
                if (findGroupModel.joined) {
                    joinButton.setText("\u5df2\u52a0\u5165");
                    int surfaceAlt = ColorRes.im_surface_alt;
                    Context context = ChatUtils.appContext;
                    int c3;
                    if (context == null && (context = IMApplication.instance) == null) {
                        c3 = 0;
                    } else {
                        c3 = ContextCompat.getColor(context, surfaceAlt);
                    }
                    bg2.setColor(c3);
                    int tertiary = ColorRes.im_text_tertiary;
                    Context context1 = ChatUtils.appContext;
                    int textColor;
                    if (context1 == null && (context1 = IMApplication.instance) == null) {
                        textColor = 0;
                    } else {
                        textColor = ContextCompat.getColor(context1, tertiary);
                    }
                    joinButton.setTextColor(textColor);
                } else if (findGroupModel.applied) {
                    joinButton.setText("\u7b49\u5f85\u9a8c\u8bc1");
                    int surfaceAlt = ColorRes.im_surface_alt;
                    Context context = ChatUtils.appContext;
                    int c3;
                    if (context == null && (context = IMApplication.instance) == null) {
                        c3 = 0;
                    } else {
                        c3 = ContextCompat.getColor(context, surfaceAlt);
                    }
                    bg2.setColor(c3);
                    int tertiary = ColorRes.im_text_tertiary;
                    Context context1 = ChatUtils.appContext;
                    int textColor;
                    if (context1 == null && (context1 = IMApplication.instance) == null) {
                        textColor = 0;
                    } else {
                        textColor = ContextCompat.getColor(context1, tertiary);
                    }
                    joinButton.setTextColor(textColor);
                } else if (findGroupModel.joinMode == 2) {
                    joinButton.setText("\u7533\u8bf7");
                    int surface = ColorRes.im_surface;
                    Context context = ChatUtils.appContext;
                    int c3;
                    if (context == null && (context = IMApplication.instance) == null) {
                        c3 = 0;
                    } else {
                        c3 = ContextCompat.getColor(context, surface);
                    }
                    bg2.setColor(c3);
                    bg2.setStroke(groupHolder.dpToPx(1), brandColor);
                    joinButton.setTextColor(brandColor);
                } else {
                    // The default is a filled brand-colored button with on-brand text.
                    joinButton.setText("\u52a0\u5165");
                    bg2.setColor(brandColor);
                    int colorRes = ColorRes.im_text_on_brand;
                    Context context = ChatUtils.appContext;
                    int c3;
                    if (context == null && (context = IMApplication.instance) == null) {
                        c3 = 0;
                    } else {
                        c3 = ContextCompat.getColor(context, colorRes);
                    }
                    joinButton.setTextColor(c3);
                }
                joinButton.setBackground(bg2);
                // Mode 0 is the join button and mode 1 is the whole row; both get the current
                // group and this adapter.
                joinButton.setOnClickListener(new SelectableItemClickListener(findGroupModel, callbacks, 0));
                groupHolder.itemView.setOnClickListener(new SelectableItemClickListener(findGroupModel, callbacks, 1));
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (this.mode) {
            case 0:
                // The layout follows the mode, and it is inflated without attaching because
                // RecyclerView adds the view itself.
                view = CommonUtils.inflaterFrom(parent, "parent").inflate(LayoutRes.community_item_recommend_user, parent, false);
                return new RecommendUserViewHolder(view);
            default:
                view = CommonUtils.inflaterFrom(parent, "parent").inflate(LayoutRes.item_find_group, parent, false);
                // Passing this adapter makes it the holder's callbacks field, which the group
                // binding reads.
                return new GroupViewHolder(this, view);
        }
    }
}
