/*
 * Immutable value for one emoji of a package: its id, owning package id, image URL and name.
 * Equality, hashing and text are built from all four fields.
 */
package app.chat.ui;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class EmojiInfo {
    public final long emojiId;
    public final long packageId;
    public final String imgUrl;
    public final String name;

    /**
     * Argument order differs from field order: image URL, emoji id, name, package id.
     */
    public EmojiInfo(String imgUrl, long emojiId, String name, long packageId) {
        this.emojiId = emojiId;
        this.packageId = packageId;
        this.imgUrl = imgUrl;
        this.name = name;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof EmojiInfo)) return false;
        EmojiInfo emoji = (EmojiInfo) other;
        if (this.emojiId != emoji.emojiId) return false;
        if (this.packageId != emoji.packageId) return false;
        // areEqual also treats two null strings as equal.
        if (!Intrinsics.areEqual(this.imgUrl, emoji.imgUrl)) return false;
        if (!Intrinsics.areEqual(this.name, emoji.name)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field is folded in with a multiplier of 31 so that objects equal under equals hash
        // alike.
        int h = Long.hashCode(this.emojiId);
        h = h * 31;
        h += Long.hashCode(this.packageId);
        h = h * 31;
        h = CommonUtils.hashString(h, 31, this.imgUrl);
        // name.hashCode() is called directly, so hashing needs a non-null name.
        h = h + this.name.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        StringBuilder sb = CommonUtils.buildLongString(this.emojiId, "Emo(id=", ", packageId=");
        sb.append(this.packageId);
        sb.append(", imgUrl=");
        sb.append(this.imgUrl);
        return sb.append(", name=").append(this.name).append(")").toString();
    }
}
