/*
 * Static defaults for the VIP-plan page: a shared Gson instance, a fixed list of plan products, a
 * factory for privilege items, and a lookup from symbol-style icon names to drawable resources.
 */
package app.theme;

import com.google.gson.Gson;

import java.util.List;

import app.ids.DrawableRes;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Defaults for the VIP-plan page: the icon-name -> drawable mapping and the
 * VIP plan products.
 */
public abstract class VipPlanUtils {

    public static final Gson GSON = new Gson();

    /**
     * Four products in display order; only the first is built with the final flag set to true.
     */
    public static final List vipPlans = CollectionsKt.listOf(new VipProductModel[]{new VipProductModel("vip_m1", "VIP月卡", "1个月", "VIP", "", "¥28.00", true), new VipProductModel("vip_m3", "VIP季卡", "3个月", "VIP", "8.1折", "¥68.00", false), new VipProductModel("svip_m1", "SVIP月卡", "1个月", "SVIP", "热门", "¥50.00", false), new VipProductModel("svip_m3", "SVIP季卡", "3个月", "SVIP", "7.9折", "¥128.00", false)});

    /**
     * Builds a PrivilegeItem with only its icon and title set; every other field keeps its
     * default.
     */
    public static PrivilegeItem createItem(String icon, String title) {
        PrivilegeItem item = new PrivilegeItem();
        item.setIcon(icon);
        item.setTitle(title);
        return item;
    }

    public static int iconResFor(String iconName) {
        // A null iconName fails here with the parameter name, before the String switch is reached.
        Intrinsics.checkNotNullParameter(iconName, "iconName");
        // Matching is exact and case-sensitive, and several names share one drawable; for example,
        // "headset" and "headphones" both map to ic_my_service. Any unlisted name, such as
        // "Crown.fill", falls back to level_star.
        switch (iconName) {
            case "arrow.up.circle.fill":
            case "bolt.circle.fill":
            case "bolt.fill":
                return DrawableRes.community_ic_flame;
            case "arrow.uturn.backward":
                return DrawableRes.ic_chevron_back_dark;
            case "checkmark.seal.fill":
                return DrawableRes.ic_realname_seal;
            case "checkmark.shield.fill":
            case "lock.shield.fill":
                return DrawableRes.ic_auth_shield;
            case "crown.fill":
                return DrawableRes.ic_my_crown;
            case "face.smiling.fill":
                return DrawableRes.svg_email;
            case "gift.fill":
                return DrawableRes.ic_my_level;
            case "headphones":
            case "headset":
                return DrawableRes.ic_my_service;
            case "paintbrush.pointed.fill":
            case "sparkles":
                return DrawableRes.ic_my_theme;
            case "phone.fill":
                return DrawableRes.ic_call_phone;
            case "photo.fill":
            case "video.fill":
                return DrawableRes.ic_more_video;
            case "textformat":
                return DrawableRes.ic_my_person;
            case "antenna.radiowaves.left.and.right":
                return DrawableRes.svg_mic;
            default:
                return DrawableRes.level_star;
        }
    }
}
