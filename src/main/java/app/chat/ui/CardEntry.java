/*
 * Immutable value for one selectable card: avatar, display name, subtitle, an isSelf flag and a
 * JSON body, with equality, hashing and a debug string built from all five fields. The constructor
 * checks only avatar and sub for null, yet equals and hashCode call methods on name and bodyJson
 * directly, so callers must pass non-null values for those too.
 */
package app.chat.ui;

import kotlin.jvm.internal.Intrinsics;
import app.callback.CommonUtils;

/* Fields: avatar (String), name (String), sub (String), isSelf (boolean), bodyJson (String) */
public final class CardEntry {
    public final String avatar;
    public final String name;
    public final String sub;
    public final boolean isSelf;
    public final String bodyJson;

    /**
     * Parameter order differs from field order: bodyJson comes before isSelf, so positional calls
     * must pass the JSON string fourth.
     */
    public CardEntry(String avatar, String name, String sub, String bodyJson, boolean isSelf) {
        Intrinsics.checkNotNullParameter(avatar, "avatar");
        Intrinsics.checkNotNullParameter(sub, "sub");
        this.avatar = avatar;
        this.name = name;
        this.sub = sub;
        this.isSelf = isSelf;
        this.bodyJson = bodyJson;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference short-circuits to true; a non-CardEntry, including null, falls
        // through to false.
        if (this != other) {
            if (other instanceof CardEntry) {
                CardEntry otherCard = (CardEntry) other;
                return Intrinsics.areEqual(this.avatar, otherCard.avatar)
                       && this.name.equals(otherCard.name)
                       && Intrinsics.areEqual(this.sub, otherCard.sub)
                       && this.isSelf == otherCard.isSelf
                       && this.bodyJson.equals(otherCard.bodyJson);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds avatar, name, sub and isSelf in that order through the CommonUtils helpers,
        // passing 31 at each step, then adds bodyJson's hash, so two equal entries give the same
        // value.
        return this.bodyJson.hashCode()
               + CommonUtils.hashBoolean(
                  CommonUtils.hashString(
                  CommonUtils.hashString(
                  this.avatar.hashCode() * 31, 31, this.name), 31, this.sub), 31, this.isSelf);
    }

    @Override
    public final String toString() {
        return "Entry(avatar=" + this.avatar + ", name=" + this.name + ", sub="
                + this.sub + ", isSelf=" + this.isSelf + ", bodyJson=" + this.bodyJson + ")";
    }
}
