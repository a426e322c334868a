/*
 * Immutable emoticon record whose equality, hash and text form all cover id, packageId, imgUrl and
 * name.
 */
package app.chat.ui;

import app.callback.CommonUtils;
import kotlin.jvm.internal.Intrinsics;

public final class EmoticonItem {
    public final long id;
    public final long packageId;
    public final String imgUrl;
    public final String name;

    public EmoticonItem(String imgUrl, long id, String name, long packageId) {
        this.id = id;
        this.packageId = packageId;
        this.imgUrl = imgUrl;
        this.name = name;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Equal only to another EmoticonItem whose four fields all match. The string fields are
        // compared null-safely through Intrinsics.areEqual.
        if (!(other instanceof EmoticonItem)) {
            return false;
        }
        EmoticonItem emoticonItem = (EmoticonItem) other;
        if (this.id != emoticonItem.id) {
            return false;
        }
        if (this.packageId != emoticonItem.packageId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.imgUrl, emoticonItem.imgUrl)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, emoticonItem.name)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines id and packageId with the multiplier 31 and passes the sum with imgUrl to
        // CommonUtils.hashString, then adds the hash of name. Here name must be non-null, even
        // though equals accepts null.
        int iHashCode = Long.hashCode(this.id) * 31;
        return this.name.hashCode() + CommonUtils.hashString((Long.hashCode(this.packageId) + iHashCode) * 31, 31, this.imgUrl);
    }

    @Override
    public final String toString() {
        // The text begins with "Emo(" rather than the class name.
        StringBuilder sb = new StringBuilder("Emo(id=");
        sb.append(this.id);
        sb.append(", packageId=");
        sb.append(this.packageId);
        sb.append(", imgUrl=");
        sb.append(this.imgUrl);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(")");
        return sb.toString();
    }
}
