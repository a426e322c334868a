/*
 * Binds a list of daily growth rules into RecyclerView rows, each showing the rule name, its
 * reward, an icon tinted per rule code and a status pill. onBindViewHolder looks up the icon and
 * accent color from the rule code, reads today's count for that rule from the shared summary, and
 * decides completion against the rule's daily cap. It then picks one of four looks: sign-in
 * available, sign-in in progress, completed, or in progress with a count. The rules list, summary
 * and signing flag are public fields that outside code changes, and the adapter never calls a
 * notify method itself.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.ActionDispatcher;
import app.callback.ActivityFinishClickListener;
import app.callback.ClickDispatcher;
import app.callback.CommonUtils;
import app.callback.DeferredAction;
import app.ids.ColorRes;
import app.ids.DrawableRes;
import app.ids.LayoutRes;

import com.example.chatroom.pages.model.GrowthModel;
import com.example.chatroom.pages.model.GrowthRuleModel;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class GrowthRuleAdapter extends RecyclerView.Adapter<RuleViewHolder> {
    public final ActionDispatcher actions;
    public final DeferredAction callbacks;
    /**
     * Row source; getItemCount returns its size, so whoever changes this list must also notify the
     * adapter.
     */
    public final ArrayList<GrowthRuleModel> rules = new ArrayList();
    /**
     * Today's counters for the user; while null every count reads as 0 and the sign rule counts as
     * not yet signed.
     */
    public GrowthModel summary;
    /**
     * True while a sign request is running; it switches the sign row to a busy look with no click
     * listener.
     */
    public boolean signing;

    @Override
    public int getItemCount() {
        return this.rules.size();
    }

    public GrowthRuleAdapter(DeferredAction callbacks, ActionDispatcher actions) {
        this.callbacks = callbacks;
        this.actions = actions;
    }

    @Override
    public void onBindViewHolder(RuleViewHolder holder, int position) {
        int count;
        Intrinsics.checkNotNullParameter(holder, "holder");
        // position comes from RecyclerView, so it stays in range only if every change to rules was
        // followed by a notify call.
        GrowthRuleModel rule = this.rules.get(position);
        ImageView iconView = holder.icon;
        TextView statusView = holder.status;
        View iconCircle = holder.iconCircle;
        View cardView = holder.dailyCard;
        TextView rewardView = holder.reward;
        TextView nameView = holder.ruleName;
        Intrinsics.checkNotNullParameter(rule, "rule");
        // The adapter stored in the holder by onCreateViewHolder; its summary and signing fields
        // decide the row's state.
        GrowthRuleAdapter owner = holder.adapter;
        Pair<Integer, Integer> iconAndColor;
        int color;
        String ruleCode = rule.getRuleCode();
        // Each known rule code gets its own icon and accent color; any other code falls to the
        // admin icon with the same orange as daily_sign.
        switch (ruleCode) {
            case "daily_login": {
                color = Color.parseColor("#4A90FF");
                iconAndColor = new Pair<>(DrawableRes.growth_ic_login, color);
                break;
            }
            case "daily_sign": {
                color = Color.parseColor("#FF9F29");
                iconAndColor = new Pair<>(DrawableRes.growth_ic_sign, color);
                break;
            }
            case "daily_message": {
                color = Color.parseColor("#22B8C7");
                iconAndColor = new Pair<>(DrawableRes.growth_ic_message, color);
                break;
            }
            case "daily_dynamic": {
                color = Color.parseColor("#8B7CFF");
                iconAndColor = new Pair<>(DrawableRes.growth_ic_dynamic, color);
                break;
            }
            case "daily_comment": {
                color = Color.parseColor("#34C759");
                iconAndColor = new Pair<>(DrawableRes.growth_ic_comment, color);
                break;
            }
            case "daily_be_commented": {
                color = Color.parseColor("#5A8BFF");
                iconAndColor = new Pair<>(DrawableRes.growth_ic_be_commented, color);
                break;
            }
            case "daily_liked": {
                color = Color.parseColor("#FF6B8B");
                iconAndColor = new Pair<>(DrawableRes.growth_ic_liked, color);
                break;
            }
            default: {
                color = Color.parseColor("#FF9F29");
                iconAndColor = new Pair<>(DrawableRes.growth_ic_admin, color);
            }
        }
        int iconRes = ((Number) iconAndColor.getFirst()).intValue();
        int iconColor = ((Number) iconAndColor.getSecond()).intValue();
        boolean isSign = Intrinsics.areEqual(rule.getRuleCode(), "daily_sign");
        GrowthModel current = owner.summary;
        // 1 when the summary says the user signed today, otherwise 0, including when no summary is
        // loaded yet.
        int signedToday = current != null ? (current.getSignedToday() ? 1 : 0) : 0;
        GrowthModel counts = owner.summary;
        if (counts != null) {
            String code = rule.getRuleCode();
            // Picks the counter that matches the rule; daily_sign uses the signed flag as 1 or 0,
            // and unknown codes count 0.
            switch (code) {
                case "daily_login": {
                    count = counts.getTodayLoginCount();
                    break;
                }
                case "daily_sign": {
                    count = counts.getSignedToday() ? 1 : 0;
                    break;
                }
                case "daily_message": {
                    count = counts.getTodayMsgCount();
                    break;
                }
                case "daily_dynamic": {
                    count = counts.getTodayDynamicCount();
                    break;
                }
                case "daily_comment": {
                    count = counts.getTodayCommentCount();
                    break;
                }
                case "daily_be_commented": {
                    count = counts.getTodayBeCommentedCount();
                    break;
                }
                case "daily_liked": {
                    count = counts.getTodayLikedCount();
                    break;
                }
                default: {
                    count = 0;
                }
            }
        } else {
            count = 0;
        }
        int cap = rule.getDailyCap();
        // The sign rule completes only by the signed flag. Other rules need a positive cap and
        // count at or above it, e.g. cap 3 with count 5 is complete, while a cap of 0 never
        // completes and stays clickable.
        boolean completed = isSign ? signedToday != 0 : cap > 0 && count >= cap;
        nameView.setText(rule.getRuleName());
        // Label is "+" and the reward value followed by a fixed suffix, e.g. value 10 gives "+10 "
        // plus the suffix.
        rewardView.setText("+" + rule.getRewardValue() + " \u6210\u957f\u503c");
        iconView.setImageResource(iconRes);
        // Every branch below sets the background, text colors, status text and listener, because
        // holders are recycled and any property left unset would carry over from another row.
        if (isSign && !(signedToday != 0) && !owner.signing) {
            cardView.setBackgroundResource(DrawableRes.bg_growth_card_highlight);
            nameView.setTextColor(Color.WHITE);
            rewardView.setTextColor(Color.WHITE);
            iconCircle.setBackground(RuleViewHolder.createCircleDrawable(Color.WHITE));
            iconView.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
            statusView.setBackground(holder.createRoundedDrawable(Color.WHITE));
            statusView.setTextColor(iconColor);
            statusView.setText("\u7acb\u5373\u7b7e\u5230");
            statusView.setOnClickListener(new ActivityFinishClickListener(19, owner));
        } else {
            // Removes the tint the highlighted state may have left on a recycled holder.
            iconView.clearColorFilter();
            // A sign request is running: fixed warm colors, and the listener is removed so
            // repeated taps cannot start a second request.
            if (isSign && owner.signing) {
                cardView.setBackgroundColor(Color.parseColor("#FFF0DE"));
                nameView.setTextColor(Color.parseColor("#3C2D14"));
                rewardView.setTextColor(Color.parseColor("#FF9F29"));
                iconCircle.setBackground(RuleViewHolder.createCircleDrawable(Color.parseColor("#FFBE7D")));
                statusView.setBackground(holder.createRoundedDrawable(Color.parseColor("#FFBE7D")));
                statusView.setTextColor(Color.WHITE);
                statusView.setText("\u7b7e\u5230\u4e2d\u2026");
                statusView.setOnClickListener(null);
            } else {
                // Orange reward text and an accent circle are the defaults, both overridden in the
                // completed branch.
                rewardView.setTextColor(Color.parseColor("#FF9F29"));
                iconCircle.setBackground(RuleViewHolder.createCircleDrawable(iconColor));
                Context context = holder.itemView.getContext();
                if (completed) {
                    cardView.setBackgroundResource(DrawableRes.bg_growth_status);
                    // iconColor now holds the grey secondary text color, shared by the name,
                    // reward and pill text of a finished row.
                    iconColor = ContextCompat.getColor(context, ColorRes.im_text_secondary);
                    nameView.setTextColor(iconColor);
                    rewardView.setTextColor(iconColor);
                    iconCircle.setBackground(RuleViewHolder.createCircleDrawable(ContextCompat.getColor(context, ColorRes.im_border)));
                    statusView.setBackground(holder.createRoundedDrawable(ContextCompat.getColor(context, ColorRes.im_input_field)));
                    statusView.setTextColor(iconColor);
                    statusView.setText("\u2713 \u5df2\u5b8c\u6210");
                    statusView.setOnClickListener(null);
                } else {
                    cardView.setBackgroundResource(DrawableRes.bg_my_card12);
                    nameView.setTextColor(ContextCompat.getColor(context, ColorRes.im_text_primary));
                    statusView.setBackground(holder.createRoundedDrawable(ContextCompat.getColor(context, ColorRes.im_input_field)));
                    statusView.setTextColor(ContextCompat.getColor(context, ColorRes.im_text_primary));
                    // With a positive cap the pill shows progress clamped to the cap, e.g. count 1
                    // and cap 3 gives "1/3"; without a cap it shows the raw count, e.g. "7".
                    statusView.setText(cap > 0 ? Math.min(count, cap) + "/" + cap : String.valueOf(count));
                    // ClickDispatcher receives the adapter and this row's rule, so the click is
                    // handled with the rule that was bound.
                    statusView.setOnClickListener(new ClickDispatcher(26, owner, rule));
                }
            }
        }
    }

    @Override
    public RuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = CommonUtils.inflaterFrom(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(LayoutRes.item_growth_daily, parent, false);
        Intrinsics.checkNotNull(view);
        return new RuleViewHolder(this, view);
    }
}
