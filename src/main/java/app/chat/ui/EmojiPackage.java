/*
 * Holds one emoji store package in final fields and gives it value semantics. equals checks
 * identity, then type, then each field in declaration order, returning false at the first
 * mismatch. hashCode mixes the same fields through CommonUtils helpers, and toString lists every
 * field.
 */
package app.chat.ui;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * Value holder. equals compares all seven fields; updateTime is compared as text.
 */
public final class EmojiPackage {
    public final long id;
    public final String name;
    public final String coverUrl;
    public final String desc;
    public final String updateTime;
    public final int packageType;
    public final boolean usable;

    public EmojiPackage(long id, String name, String coverUrl, String desc, String updateTime, int packageType, boolean usable) {
        this.id = id;
        this.name = name;
        this.coverUrl = coverUrl;
        this.desc = desc;
        this.updateTime = updateTime;
        this.packageType = packageType;
        this.usable = usable;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference short-circuits before any field is read.
        if (this == other) {
            return true;
        }
        // instanceof also rejects null, so equals(null) is false.
        if (!(other instanceof EmojiPackage)) {
            return false;
        }
        EmojiPackage emojiPackage = (EmojiPackage) other;
        // Primitive fields compare with !=, while the String fields go through
        // Intrinsics.areEqual, which treats two nulls as equal.
        if (this.id != emojiPackage.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, emojiPackage.name)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.coverUrl, emojiPackage.coverUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.desc, emojiPackage.desc)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.updateTime, emojiPackage.updateTime)) {
            return false;
        }
        if (this.packageType != emojiPackage.packageType) {
            return false;
        }
        if (this.usable != emojiPackage.usable) {
            return false;
        }
        return true;
    }

    /**
     * Folds the same seven fields as equals, in the same order, with factor 31. Keep this in step
     * with equals.
     */
    @Override
    public final int hashCode() {
        // The seed is the id's hash times 31. Each nested CommonUtils call takes the running
        // value, the factor 31 and the next field, from name through packageType. The hash of
        // usable is added last.
        return Boolean.hashCode(this.usable) + CommonUtils.hashInt(this.packageType, CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(CommonUtils.hashString(Long.hashCode(this.id) * 31, 31, this.name), 31, this.coverUrl), 31, this.desc), 31, this.updateTime), 31);
    }

    @Override
    public final String toString() {
        // Output starts with "Pkg(", not the class name.
        StringBuilder sb = new StringBuilder("Pkg(id=");
        // Fields are appended by name in declaration order; a null String prints as "null" through
        // StringBuilder.append.
        sb.append(this.id);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", coverUrl=");
        sb.append(this.coverUrl);
        sb.append(", desc=");
        sb.append(this.desc);
        sb.append(", updateTime=");
        sb.append(this.updateTime);
        sb.append(", packageType=");
        sb.append(this.packageType);
        sb.append(", usable=");
        sb.append(this.usable);
        sb.append(")");
        return sb.toString();
    }
}
