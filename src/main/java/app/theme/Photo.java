/*
 * Holds one album photo: its server id, image url, creation time and a mutable selected flag that
 * the album's listeners flip during selection mode.
 */
package app.theme;

import app.callback.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class Photo {
    public final String createTime;
    public final long id;
    public boolean selected 

;
    public final String url;

    public Photo(long id, String url, String createTime) {
        this.id = id;
        this.url = url;
        this.createTime = createTime;
        this.selected = false;
    }

    @Override // java.lang.Object
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Photo)) {
            return false;
        }
        Photo photo = (Photo) other;
        return this.id == photo.id && Intrinsics.areEqual(this.url, photo.url) && Intrinsics.areEqual(this.createTime, photo.createTime) && this.selected == photo.selected;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Folds id, url and createTime through CommonUtils.hashString with multiplier 31, then
        // adds the flag's hash, covering the same fields equals compares.
        return Boolean.hashCode(this.selected) + CommonUtils.hashString(CommonUtils.hashString(Long.hashCode(this.id) * 31, 31, this.url), 31, this.createTime);
    }

    @Override // java.lang.Object
    public final String toString() {
        long id = this.id;
        String url = this.url;
        String createTime = this.createTime;
        boolean selected = this.selected;
        return "Photo(id=" + id + ", url=" + url + ", createTime=" + createTime + ", selected=" + selected + ")";
    }
}
