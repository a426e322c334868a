/*
 * Click handler for VipPlanActivity whose type picks the action. Type 0 tells the user to contact
 * customer service, and type 1 closes the screen. Any other type builds, in code, a full-screen
 * dialog listing every benefit of the currently selected plan. The dialog pulls its shared
 * benefits, section titles, rows, dp sizes and rounded background from the activity. The extra
 * "more" section depends on the plan's tier name.
 */
package app.theme;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import app.chatroom.friendcontrols.DismissDialogListener;
import app.ids.DrawableRes;
import com.example.chatroom.pages.my.VipPlanActivity;
import com.google.gson.Gson;
import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.List;

public final class VipPlanClickListener implements View.OnClickListener {
    public final int type;

    public final VipPlanActivity vipPlanActivity;

    public VipPlanClickListener(VipPlanActivity vipPlanActivity, int type) {
        this.type = type;
        this.vipPlanActivity = vipPlanActivity;
    }

    @Override
    public final void onClick(View it) {
        int type = this.type;
        VipPlanActivity vipPlanActivity = this.vipPlanActivity;
        switch (type) {
            case 0: {
                int defaultIndex = VipPlanActivity.defaultIndex;
                Toast.makeText(vipPlanActivity, "请联系客服开通", Toast.LENGTH_SHORT).show();
                return;
            }
            case 1: {
                int defaultIndex = VipPlanActivity.defaultIndex;
                vipPlanActivity.finish();
                return;
            }
            default: {
                int defaultIndex = VipPlanActivity.defaultIndex;
                // The tier name of the currently selected plan sets both the dialog title and
                // which extra list is shown.
                final String str = vipPlanActivity.getSelectedPlan().tierName;
                // A translucent, title-less theme lets the scrim below cover the whole screen.
                final Dialog dialog = new Dialog(vipPlanActivity, android.R.style.Theme_Translucent_NoTitleBar);
                LinearLayout scrim = new LinearLayout(vipPlanActivity);
                scrim.setOrientation(LinearLayout.VERTICAL);
                // Alpha 128 out of 255 darkens the content behind the card to about half.
                scrim.setBackgroundColor(Color.argb(128, 0, 0, 0));
                scrim.setGravity(Gravity.CENTER);
                // Tapping the dimmed area outside the card dismisses the dialog.
                scrim.setOnClickListener(new DismissDialogListener(dialog, 2));
                LinearLayout container = new LinearLayout(vipPlanActivity);
                container.setOrientation(LinearLayout.VERTICAL);
                container.setBackgroundColor(Color.WHITE);
                // The rounded drawable replaces the plain white colour set on the line before. Its
                // -1 argument is the int value of opaque white.
                container.setBackground(vipPlanActivity.roundedBackground(-1, 16));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // With MATCH_PARENT width, 32dp margins on each side keep the card inset from the
                // screen edges.
                lp.setMarginStart(vipPlanActivity.dp(32));
                lp.setMarginEnd(vipPlanActivity.dp(32));
                container.setLayoutParams(lp);
                int pad = vipPlanActivity.dp(16);
                container.setPadding(pad, pad, pad, pad);
                LinearLayout headerRow = new LinearLayout(vipPlanActivity);
                headerRow.setOrientation(LinearLayout.HORIZONTAL);
                headerRow.setGravity(Gravity.CENTER_VERTICAL);
                TextView headerTitle = new TextView(vipPlanActivity);
                headerTitle.setText(str + " 全部权益");
                headerTitle.setTextColor(Color.rgb(40, 40, 48));
                headerTitle.setTextSize(16.0f);
                headerTitle.setTypeface(Typeface.DEFAULT_BOLD);
                // Zero width with weight 1 makes the title take all remaining width, which pushes
                // the close icon to the end of the row.
                LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                headerTitle.setLayoutParams(titleLp);
                ImageView closeIcon = new ImageView(vipPlanActivity);
                closeIcon.setImageResource(DrawableRes.community_ic_close);
                int size = vipPlanActivity.dp(22);
                LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(size, size);
                closeIcon.setLayoutParams(iconLp);
                // The close icon dismisses through the same listener class as the scrim.
                closeIcon.setOnClickListener(new DismissDialogListener(dialog, 3));
                headerRow.addView(headerTitle);
                headerRow.addView(closeIcon);
                container.addView(headerRow);
                ScrollView scroll = new ScrollView(vipPlanActivity);
                scroll.setVerticalScrollBarEnabled(false);
                scroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
                // The list area has a fixed height of 360dp, so long benefit lists scroll inside
                // the card instead of growing it.
                LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, vipPlanActivity.dp(360));
                scrollLp.topMargin = vipPlanActivity.dp(14);
                scroll.setLayoutParams(scrollLp);
                LinearLayout list = new LinearLayout(vipPlanActivity);
                list.setOrientation(LinearLayout.VERTICAL);
                list.addView(vipPlanActivity.createSectionTitle("核心权益"));
                // Core benefits come from the activity and are shown the same way for every tier.
                for (PrivilegeItem item : vipPlanActivity.getBenefits()) {
                    list.addView(vipPlanActivity.createBenefitItem(item));
                }
                list.addView(vipPlanActivity.createSectionTitle("尊享更多"));
                Gson gson = VipPlanUtils.GSON;
                List<PrivilegeItem> extraItems;
                // Only a tier named exactly "SVIP" gets the eight-item extra list; any other name,
                // including other casing, gets the six-item list.
                if (str.equals("SVIP")) {
                    extraItems = CollectionsKt.listOf(new PrivilegeItem[]{
                            VipPlanUtils.createItem("headset", "殿堂级客服，全天候绿色通道"),
                            VipPlanUtils.createItem("bolt.circle.fill", "顶级加速专线，毫秒送达"),
                            VipPlanUtils.createItem("video.fill", "超清音视频线路，不卡顿"),
                            VipPlanUtils.createItem("checkmark.shield.fill", "顶级隐私防护，固若金汤"),
                            VipPlanUtils.createItem("paintbrush.pointed.fill", "全套尊贵装扮，框气泡铭牌"),
                            VipPlanUtils.createItem("checkmark.seal.fill", "专属身份铭牌，彰显尊贵"),
                            VipPlanUtils.createItem("sparkles", "新功能内测，先人一步"),
                            VipPlanUtils.createItem("gift.fill", "SVIP 专属惊喜福利"),
                    });
                } else {
                    extraItems = CollectionsKt.listOf(new PrivilegeItem[]{
                            VipPlanUtils.createItem("headset", "1V1 专属客服，优先响应"),
                            VipPlanUtils.createItem("antenna.radiowaves.left.and.right", "独立消息通道，稳定不掉线"),
                            VipPlanUtils.createItem("lock.shield.fill", "私密消息保护，严防泄露"),
                            VipPlanUtils.createItem("paintbrush.pointed.fill", "个性装扮特权，独特身份"),
                            VipPlanUtils.createItem("sparkles", "新功能抢先体验"),
                            VipPlanUtils.createItem("gift.fill", "专属活动与福利"),
                    });
                }
                // Each extra item is rendered by the same createBenefitItem used for the core
                // benefits, so both sections look alike.
                Iterator<PrivilegeItem> iter = extraItems.iterator();
                while (iter.hasNext()) {
                    list.addView(vipPlanActivity.createBenefitItem(iter.next()));
                }
                scroll.addView(list);
                container.addView(scroll);
                // Giving the card its own click listener makes it clickable, so taps inside it are
                // consumed and do not reach the scrim's dismiss listener.
                container.setOnClickListener(new ConsumeClickListener(0));
                scrim.addView(container);
                dialog.setContentView(scrim);
                dialog.show();
                return;
            }
        }
    }
}
