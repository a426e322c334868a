/*
 * Holds one VIP plan as a list item: its plan id, display texts and a selected flag. Equality and
 * hashing cover all seven fields, and toString lists them in declaration order.
 */
package app.theme;

import app.callback.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class VipProductModel {
    public final String badgeText;
    public final String durationText;
    public final String planId;
    public final String priceText;
    /**
     * The only mutable field; changing it changes equals and hashCode, so an instance kept in a
     * hash-based collection must be re-added after toggling.
     */
    public boolean selected;
    public final String tierName;
    public final String title;

    public VipProductModel(String planId, String title, String durationText, String tierName, String badgeText, String priceText, boolean selected) {
        this.planId = planId;
        this.title = title;
        this.durationText = durationText;
        this.tierName = tierName;
        this.badgeText = badgeText;
        this.priceText = priceText;
        this.selected = selected;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VipProductModel)) {
            return false;
        }
        VipProductModel vipProductModel = (VipProductModel) obj;
        // Intrinsics.areEqual compares null-safely, so two models with null texts in the same
        // places are equal; all six strings and the flag must match.
        return Intrinsics.areEqual(this.planId, vipProductModel.planId) && Intrinsics.areEqual(this.title, vipProductModel.title) && Intrinsics.areEqual(this.durationText, vipProductModel.durationText) && Intrinsics.areEqual(this.tierName, vipProductModel.tierName) && Intrinsics.areEqual(this.badgeText, vipProductModel.badgeText) && Intrinsics.areEqual(this.priceText, vipProductModel.priceText) && this.selected == vipProductModel.selected;
    }

    @Override
    public final int hashCode() {
        // Starts from planId.hashCode() times 31, which requires planId to be non-null. It then
        // passes the running value, 31 and each of title, durationText, tierName, badgeText and
        // priceText in turn to CommonUtils.hashString.
        int hash = CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(this.planId.hashCode() * 31, 31, this.title), 31, this.durationText), 31, this.tierName), 31, this.badgeText), 31,
                this.priceText);
        // The flag's hash is added last without a multiplier, so two models that differ only in
        // selected get hashes that differ only by that term.
        return Boolean.hashCode(this.selected) + hash;
    }

    @Override
    public final String toString() {
        boolean selected = this.selected;
        // Produces text such as VipProductModel(planId=p1, title=Gold, ..., selected=true), with
        // null fields printed as null.
        StringBuilder builder = new StringBuilder("VipProductModel(planId=").append(this.planId).append(", title=").append(this.title).append(", durationText=");
        builder.append(this.durationText).append(", tierName=").append(this.tierName).append(", badgeText=");
        builder.append(this.badgeText).append(", priceText=").append(this.priceText).append(", selected=");
        builder.append(selected);
        builder.append(")");
        return builder.toString();
    }
}
