/*
 * Looks up one rule row's views by id once, when the holder is created, so code using the holder
 * reads fields instead of searching the view tree again. It also builds the rounded and circular
 * background drawables that can be set on those views.
 */
package app.theme;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;

public final class RuleViewHolder extends RecyclerView.ViewHolder {
    /**
     * The adapter reference is kept alongside the views; only the constructor sets it.
     */
    public final GrowthRuleAdapter adapter;
    public final LinearLayout dailyCard;
    public final View iconCircle;
    public final ImageView icon;
    public final TextView ruleName;
    public final TextView reward;
    public final TextView status;

    public RuleViewHolder(GrowthRuleAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        View view = itemView.findViewById(ViewIds.dailyCard);
        this.dailyCard = (LinearLayout) view;
        View view2 = itemView.findViewById(ViewIds.iconCircle);
        this.iconCircle = view2;
        View view3 = itemView.findViewById(ViewIds.ivIcon);
        this.icon = (ImageView) view3;
        View view4 = itemView.findViewById(ViewIds.tvRuleName);
        this.ruleName = (TextView) view4;
        View view5 = itemView.findViewById(ViewIds.tvReward);
        this.reward = (TextView) view5;
        View view6 = itemView.findViewById(ViewIds.tvStatus);
        this.status = (TextView) view6;
    }

    // rectangle with a 12dp corner radius
    public final GradientDrawable createRoundedDrawable(int color) {
        // 12dp is turned into pixels with the screen density. For example, density 3.0 gives a
        // 36px radius, so the corners look the same on any screen.
        float dp = 12.0f * this.itemView.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dp);
        drawable.setColor(color);
        return drawable;
    }

    /**
     * Static because, unlike the rounded version, it needs no resources: an oval filled with the
     * colour and sized by whatever view it is set on.
     */
    public static GradientDrawable createCircleDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }
}
