/*
 * Holds the views of one user row in a RecyclerView list and the Glide options used to load its
 * avatar. The constructor resolves every child view once by id and fails at once if any id is
 * absent from the layout. It also builds rounded-corner avatar options that use one drawable as
 * both placeholder and error image. dpToPx converts sizes with the item view's screen density, and
 * showTag uses it to style a text label as a coloured rounded badge.
 */
package app.chatroom.friendcontrols;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import app.callback.MultiTypeAdapter2;
import app.ids.DrawableRes;
import app.ids.ViewIds;

import kotlin.jvm.internal.Intrinsics;

public final class UserViewHolder extends RecyclerView.ViewHolder {

    /**
     * The owning adapter is kept so the holder can refer back to the list that created it.
     */
    public final MultiTypeAdapter2 adapter;

    public final ImageView ivAvatar;

    public final TextView tvNick;

    public final ImageView ivVipCrown;

    public final TextView tvId;

    public final View niceBadge;

    public final TextView tvNiceNum;

    public final View realnameBadge;

    public final TextView tvSex;

    public final TextView tvAge;

    public final TextView tvSign;

    /**
     * This is built once per holder and can be reused for every avatar load this row performs.
     */
    public final RequestOptions avatarOptions;

    public UserViewHolder(MultiTypeAdapter2 multiTypeAdapter2, View view) {
        super(view);
        this.adapter = multiTypeAdapter2;
        // Each lookup is null-checked, so a layout missing any of these ids throws during
        // construction and not later at bind time.
        View findViewById = view.findViewById(ViewIds.ivAvatar);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.ivAvatar = (ImageView) findViewById;
        View findViewById2 = view.findViewById(ViewIds.tvNick);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.tvNick = (TextView) findViewById2;
        View findViewById3 = view.findViewById(ViewIds.ivVipCrown);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.ivVipCrown = (ImageView) findViewById3;
        View findViewById4 = view.findViewById(ViewIds.tvId);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.tvId = (TextView) findViewById4;
        View findViewById5 = view.findViewById(ViewIds.niceBadge);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.niceBadge = findViewById5;
        View findViewById6 = view.findViewById(ViewIds.tvNiceNum);
        Intrinsics.checkNotNullExpressionValue(findViewById6, "findViewById(...)");
        this.tvNiceNum = (TextView) findViewById6;
        View findViewById7 = view.findViewById(ViewIds.realnameBadge);
        Intrinsics.checkNotNullExpressionValue(findViewById7, "findViewById(...)");
        this.realnameBadge = findViewById7;
        View findViewById8 = view.findViewById(ViewIds.tvSex);
        Intrinsics.checkNotNullExpressionValue(findViewById8, "findViewById(...)");
        this.tvSex = (TextView) findViewById8;
        View findViewById9 = view.findViewById(ViewIds.tvAge);
        Intrinsics.checkNotNullExpressionValue(findViewById9, "findViewById(...)");
        this.tvAge = (TextView) findViewById9;
        View findViewById10 = view.findViewById(ViewIds.tvSign);
        Intrinsics.checkNotNullExpressionValue(findViewById10, "findViewById(...)");
        this.tvSign = (TextView) findViewById10;
        // The 10dp value is converted with this screen's density before it reaches RoundedCorners.
        RequestOptions options = new RequestOptions().transform(new RoundedCorners(dpToPx((int) 10.0f)));
        // This one drawable resource is the argument to every placeholder and error call below.
        int placeholderRes = DrawableRes.userpicture;
        RequestOptions firstPass = options.placeholder(placeholderRes).error(placeholderRes);
        BaseRequestOptions secondPass = firstPass.placeholder(placeholderRes).error(placeholderRes);
        // The result is cast back to RequestOptions, which is the type this field holds.
        Intrinsics.checkNotNullExpressionValue(secondPass, "error(...)");
        this.avatarOptions = (RequestOptions) secondPass;
    }

    /** Converts a dp value to pixels, rounded to the nearest pixel. */
    public final int dpToPx(int i) {
        // For example, at density 2.625 a value of 10 gives 26.25 + 0.5 = 26.75, which truncates
        // to 26 px.
        return (int) ((i * this.itemView.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Shows the label with the given text, takes the text colour from the first colour string and
     * fills the background with the second; Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse.
     */
    public final void showTag(TextView textView, String str, String str2, String str3) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(str);
        textView.setTextColor(Color.parseColor(str2));
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The radius is half of 18dp, which is 9dp; at density 2.0 that is (int)(9 * 2 + 0.5) = 18
        // px, so an 18dp-high label gets fully round ends.
        gradientDrawable.setCornerRadius(dpToPx((int) (18.0f / 2)));
        gradientDrawable.setColor(Color.parseColor(str3));
        textView.setBackground(gradientDrawable);
    }
}
