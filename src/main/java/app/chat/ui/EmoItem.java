/*
 * Immutable emoji entry that pairs a numeric id with a URL; two entries are equal only when both
 * fields match.
 */
package app.chat.ui;

import kotlin.jvm.internal.Intrinsics;

/**
 * 表情项
 */
public final class EmoItem {
    public final long emoId;
    public final String emoUrl;

    public EmoItem(long id,String url){
        this.emoId = id;
        this.emoUrl = url;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) return true;
        if(!(other instanceof EmoItem)) return false;

        EmoItem that = (EmoItem)other;
        if(this.emoId != that.emoId) return false;
        // Intrinsics.areEqual treats two null URLs as equal.
        if(!Intrinsics.areEqual(this.emoUrl,that.emoUrl)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.emoId);
        // Combines the id hash and the URL hash with factor 31; this call requires a non-null
        // emoUrl.
        result = result * 31 + this.emoUrl.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "EmoItem(id="+ this.emoId +", url="+ this.emoUrl +")";
    }

}
