/*
 * Handles the growth page's three kinds of server responses, choosing the branch by the kind given
 * at construction. Kind 0 turns the data object into a GrowthModel through a Gson round trip and
 * fills the header icons, level texts, progress bar and privilege grid. Kind 1 refills the
 * activity's shared rules list and builds the consume card from rules of type 3. Any other kind
 * clears isVip, passes the returned data to MathUtils.applyInfo, then requests /gzjt-app/growth/my
 * again with a new kind 0 callback, so one successful check-in chains into a fresh header load.
 */
package app.theme;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chat.ChatHttpClient;
import app.chat.TokenCallback;
import app.chatroom.friendcontrols.ChatTask;
import app.ids.DrawableRes;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.util.MathUtils;

import com.example.chatroom.pages.model.GrowthModel;
import com.example.chatroom.pages.model.GrowthPrivilegeModel;
import com.example.chatroom.pages.model.GrowthRuleModel;
import com.example.chatroom.pages.my.GrowthActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Response callback of the growth page; kind 0 loads the user's growth info,
 * kind 1 loads the growth rules, any other kind handles the check-in.
 */
public final class GrowthCallback implements TokenCallback {
    /**
     * Selects the branch in both onFailure and onSuccess: 0, 1, or any other value for the third
     * branch.
     */
    public final int kind;
    /**
     * Every branch reads and writes this activity's fields and views, so the callback must run on
     * the UI thread.
     */
    public final GrowthActivity activity;

    public GrowthCallback(GrowthActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onFailure(String message) {
        switch (this.kind) {
            case 0: {
                GrowthActivity growthActivity = this.activity;
                // The loaded flag is set even on failure, so tryRefresh treats the request as
                // finished and does not wait for data that will never arrive.
                growthActivity.myLoaded = true;
                growthActivity.tryRefresh();
                // message must be non-null because length() is called on it; an empty message is
                // replaced by a fixed fallback text before the toast.
                if (message.length() == 0) {
                    message = "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25";
                }
                growthActivity.showToast(message);
                break;
            }
            case 1: {
                GrowthActivity growthActivity = this.activity;
                growthActivity.rulesLoaded = true;
                growthActivity.tryRefresh();
                if (message.length() == 0) {
                    message = "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25";
                }
                growthActivity.showToast(message);
                break;
            }
            default: {
                GrowthActivity growthActivity = this.activity;
                // A failed check-in clears isVip and redraws the daily list, but does not reload
                // the header.
                growthActivity.isVip = false;
                growthActivity.refreshDailyList();
                if (message.length() == 0) {
                    message = "\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25";
                }
                growthActivity.showToast(message);
                break;
            }
        }
    }

    @Override
    public final void onSuccess(Map body) {
        GrowthActivity growthActivity = this.activity;
        switch (this.kind) {
            case 0: {
                // The flag is set and tryRefresh runs before the response code is checked, so an
                // error code still counts as a finished load.
                growthActivity.myLoaded = true;
                growthActivity.tryRefresh();
                if (growthActivity.parseCode(body) == 200) {
                    Object data = body.get("data");
                    Map dataMap;
                    // If data is missing or not a JSON object, dataMap stays null and everything
                    // below is skipped, including refreshDailyList and renderOnceCards.
                    if (data instanceof Map) {
                        dataMap = (Map) data;
                    } else {
                        dataMap = null;
                    }
                    if (dataMap != null) {
                        Gson gson = growthActivity.gson;
                        // The map is serialized back to JSON and parsed again, which maps the
                        // loosely typed response onto GrowthModel's fields.
                        GrowthModel model = gson.fromJson(gson.toJson(dataMap), GrowthModel.class);
                        // This is stored even when null, and the privilege code below reads this
                        // field rather than the local variable.
                        growthActivity.growthModel = model;
                        if (model != null) {
                            LinearLayout iconWrap = (LinearLayout) growthActivity.findViewById(ViewIds.headerIconStack);
                            // The stack is cleared first so a reload after check-in does not add
                            // the icons a second time.
                            iconWrap.removeAllViews();
                            for (String iconName : model.getIcons()) {
                                String drawName = GrowthModel.Companion.iconAssetName(iconName);
                                // Icon names that map to an empty asset name are skipped without a
                                // lookup.
                                if (drawName.length() == 0) continue;
                                int resId = growthActivity.getResources().getIdentifier(drawName, "drawable", growthActivity.getPackageName());
                                // getIdentifier returns 0 when no drawable has that name, so
                                // unknown icons are dropped silently; each one that is found gets
                                // a 36dp square view with a 4dp end margin.
                                if (resId != 0) {
                                    ImageView iv = new ImageView(growthActivity);
                                    iv.setImageResource(resId);
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(growthActivity.dpToPx(36), growthActivity.dpToPx(36));
                                    lp.setMarginEnd(growthActivity.dpToPx(4));
                                    iv.setLayoutParams(lp);
                                    iconWrap.addView(iv);
                                }
                            }
                            ((TextView) growthActivity.findViewById(ViewIds.tvLevel)).setText("Lv" + model.getLevel());
                            ((TextView) growthActivity.findViewById(ViewIds.tvGrowthValue)).setText("\u7d2f\u8ba1\u6210\u957f\u503c " + model.getGrowthValue());
                            View track = growthActivity.findViewById(ViewIds.progressTrack);
                            View fill = growthActivity.findViewById(ViewIds.progressFill);
                            // ChatTask receives the model, the fill and track views, and the value
                            // 10. Posting it to the track runs it later from the UI queue, after
                            // the current pass, instead of inline.
                            Runnable l = new ChatTask(model, fill, track, 10);
                            track.post(l);
                            TextView tvProgress = (TextView) growthActivity.findViewById(ViewIds.tvProgress);
                            if (model.isMax()) {
                                tvProgress.setText("\u5df2\u8fbe\u6700\u9ad8\u7b49\u7ea7\uff0c\u5c0a\u8d35\u7687\u51a0");
                            } else {
                                // The remaining value is clamped at zero. For example, a next
                                // level value of 500 with a growth value of 520 gives -20, which
                                // is shown as 0.
                                int needValue = model.getNextLevelValue() - model.getGrowthValue();
                                tvProgress.setText("\u5f53\u524d\u8fdb\u5ea6 " + model.rangeProgress() + "%\uff0c\u8ddd Lv" + model.getNextLevel()
                                        + " \u8fd8\u9700 " + (needValue < 0 ? 0 : needValue) + " \u6210\u957f\u503c");
                            }
                            int n = model.getSignContinuousDays();
                            ((TextView) growthActivity.findViewById(ViewIds.tvSignDays)).setText("\u5df2\u8fde\u7eed\u7b7e\u5230 " + n + " \u5929");
                            ((TextView) growthActivity.findViewById(ViewIds.tvTodayGrowth)).setText("\u4eca\u65e5 +" + model.getTodayGrowthValue() + " \u6210\u957f\u503c");
                        }
                        // Reads the field back, so a failed parse (null model) hides the privilege
                        // grid instead of showing stale cells.
                        GrowthModel m = growthActivity.growthModel;
                        GrowthPrivilegeModel priv = m == null ? null : m.getPrivilege();
                        if (priv == null) {
                            View privilege = growthActivity.privilegeGrid;
                            privilege.setVisibility(View.GONE);
                        } else {
                            String value;
                            List<PrivilegeCell> cells;
                            View privilege = growthActivity.privilegeGrid;
                            privilege.setVisibility(View.VISIBLE);
                            growthActivity.privilegeGrid.removeAllViews();
                            // Five cells in a fixed order: group create, group members, friends,
                            // visitors and group admins.
                            PrivilegeCell[] privilegeCellArray = new PrivilegeCell[5];
                            int n = priv.getGroupCreateLimit();
                            // A negative limit shows the fixed "unlimited" text. For example, -1
                            // gives that text, while 3 gives "3" followed by the unit suffix. The
                            // admin cell below applies the same rule through its >= 0 test.
                            if (n < 0) {
                                value = "\u4e0d\u9650";
                            } else {
                                value = priv.getGroupCreateLimit() + " \u4e2a";
                            }
                            privilegeCellArray[0] = new PrivilegeCell(value, DrawableRes.growth_ic_group_create, Color.parseColor("#4A90FF"), "\u53ef\u5efa\u7fa4");
                            privilegeCellArray[1] = new PrivilegeCell(priv.groupMemberLimitText(), DrawableRes.growth_ic_group_member, Color.parseColor("#22B8C7"), "\u7fa4\u4eba\u6570");
                            privilegeCellArray[2] = new PrivilegeCell(priv.friendLimitText(), DrawableRes.growth_ic_friend, Color.parseColor("#34C759"), "\u597d\u53cb\u4e0a\u9650");
                            privilegeCellArray[3] = new PrivilegeCell(priv.visitorLimitText(), DrawableRes.growth_ic_visitor, Color.parseColor("#FF9F29"), "\u8bbf\u5ba2\u53ef\u89c1");
                            privilegeCellArray[4] = new PrivilegeCell(priv.getGroupAdminLimit() >= 0 ? priv.getGroupAdminLimit() + " \u4e2a" : "\u4e0d\u9650", DrawableRes.growth_ic_admin, Color.parseColor("#FFB83D"), "\u7fa4\u7ba1\u7406\u5458");
                            cells = Arrays.asList(privilegeCellArray);
                            for (PrivilegeCell cell : cells) {
                                // The view is inflated with attachToRoot false, so the grid
                                // parameters set below take effect before addView attaches the
                                // view.
                                View itemView = LayoutInflater.from(growthActivity).inflate(LayoutRes.item_growth_privilege, growthActivity.privilegeGrid, false);
                                View iconCircle = itemView.findViewById(ViewIds.iconCircle);
                                GradientDrawable circle = new GradientDrawable();
                                circle.setShape(GradientDrawable.OVAL);
                                circle.setColor(cell.color);
                                iconCircle.setBackground(circle);
                                ((ImageView) itemView.findViewById(ViewIds.ivIcon)).setImageResource(cell.icon);
                                ((TextView) itemView.findViewById(ViewIds.tvValue)).setText(cell.value);
                                ((TextView) itemView.findViewById(ViewIds.tvLabel)).setText(cell.name);
                                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                                // Width 0, column weight 1 and an undefined start make GridLayout
                                // split each row evenly across columns.
                                params.width = 0;
                                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                params.columnSpec = GridLayout.spec(Integer.MIN_VALUE, 1.0f);
                                // Each cell gets 8dp of vertical margin above and below; there are
                                // no horizontal margins.
                                params.topMargin = growthActivity.dpToPx(8);
                                params.bottomMargin = growthActivity.dpToPx(8);
                                itemView.setLayoutParams(params);
                                GridLayout gridLayout = growthActivity.privilegeGrid;
                                gridLayout.addView(itemView);
                            }
                        }
                        // These run whenever data was a map, even when the model parsed to null.
                        growthActivity.refreshDailyList();
                        growthActivity.renderOnceCards();
                    }
                } else {
                    // On a non-200 code, parseMsg supplies the server message or a fixed fallback
                    // text.
                    growthActivity.showToast(growthActivity.parseMsg(body, "\u52a0\u8f7d\u5931\u8d25"));
                }
                break;
            }
            case 1: {
                // This is the activity's own list, cleared and refilled in place, so anything
                // holding the same reference sees the new rules.
                ArrayList<GrowthRuleModel> arrayList = growthActivity.rules;
                growthActivity.rulesLoaded = true;
                growthActivity.tryRefresh();
                if (growthActivity.parseCode(body) != 200) {
                    growthActivity.showToast(growthActivity.parseMsg(body, "\u52a0\u8f7d\u5931\u8d25"));
                    break;
                }
                Object data = body.get("data");
                // A null data value leaves the old rules and the consume card unchanged.
                if (data == null) break;
                Type listType = new TypeToken<ArrayList<GrowthRuleModel>>(){}.getType();
                Gson gson = growthActivity.gson;
                List<GrowthRuleModel> loaded = gson.fromJson(gson.toJson(data), listType);
                arrayList.clear();
                arrayList.addAll(loaded);
                growthActivity.refreshDailyList();
                growthActivity.renderOnceCards();
                // The consume card is rebuilt from scratch on each load.
                LinearLayout linearLayout = growthActivity.llConsumeCard;
                linearLayout.removeAllViews();
                List<GrowthRuleModel> consume = new ArrayList<GrowthRuleModel>();
                for (GrowthRuleModel r : arrayList) {
                    // Only rules with ruleType 3 appear in the consume card.
                    if (r.getRuleType() != 3) continue;
                    consume.add(r);
                }
                int index = 0;
                for (GrowthRuleModel r : consume) {
                    View itemView = LayoutInflater.from(growthActivity).inflate(LayoutRes.item_growth_rule, growthActivity.llConsumeCard, false);
                    ((TextView) itemView.findViewById(ViewIds.tvRuleName)).setText(r.getRuleName());
                    TextView tvReward = (TextView) itemView.findViewById(ViewIds.tvReward);
                    tvReward.setText(r.rewardText());
                    // Consume rows use a fixed orange reward colour, hide the arrow and clear the
                    // click listener, so they are display-only.
                    tvReward.setTextColor(Color.parseColor("#FF9F29"));
                    ((ImageView) itemView.findViewById(ViewIds.ivArrow)).setVisibility(View.GONE);
                    itemView.setOnClickListener(null);
                    growthActivity.llConsumeCard.addView(itemView);
                    // a divider between rows, none after the last one
                    if (index != consume.size() - 1) {
                        growthActivity.llConsumeCard.addView(growthActivity.createDivider());
                    }
                    index++;
                }
                // With no type 3 rules the card is hidden. For example, 0 matching rules give
                // GONE, and 2 give two rows with one divider between them.
                growthActivity.llConsumeCard.setVisibility(!consume.isEmpty() ? View.VISIBLE : View.GONE);
                break;
            }
            default: {
                // isVip is cleared before the response code is read, for success and for error
                // codes alike.
                growthActivity.isVip = false;
                if (growthActivity.parseCode(body) == 200) {
                    Map dataMap = null;
                    Object data = body.get("data");
                    if (data instanceof Map) {
                        dataMap = (Map) data;
                    }
                    // The same empty map serves as the fallback info and as the request
                    // parameters.
                    Map emptyParams = Collections.emptyMap();
                    Map info = dataMap == null ? emptyParams : dataMap;
                    MathUtils.applyInfo(growthActivity, info);
                    // The new kind 0 callback reloads the header, progress and privilege grid so
                    // they show the values after check-in.
                    ChatHttpClient.get("/gzjt-app/growth/my", emptyParams, new GrowthCallback(growthActivity, 0));
                } else {
                    // On an error code the daily list is redrawn and a fixed check-in failure text
                    // is the toast fallback.
                    growthActivity.refreshDailyList();
                    growthActivity.showToast(growthActivity.parseMsg(body, "\u7b7e\u5230\u5931\u8d25"));
                }
            }
        }
    }
}
