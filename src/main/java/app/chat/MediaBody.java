/*
 * Mutable value describing one media item by URL, file name, file size, width, height, type and
 * duration, with equals, hashCode and toString over all seven fields.
 */
package app.chat;

import app.callback.CommonUtils;

import kotlin.jvm.internal.Intrinsics;

public final class MediaBody {
    public String url;
    public String filename;
    public long filesize;
    public int width;
    public int height;
    public String type;
    public int duration;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaBody)) {
            return false;
        }
        MediaBody mediaBody = (MediaBody) obj;
        // filesize is a long and width, height and duration are ints, all compared by value; the
        // three strings use Intrinsics.areEqual, which lets null equal null.
        return Intrinsics.areEqual(this.url, mediaBody.url) && Intrinsics.areEqual(this.filename, mediaBody.filename) && this.filesize == mediaBody.filesize && this.width == mediaBody.width && this.height == mediaBody.height && Intrinsics.areEqual(this.type, mediaBody.type) && this.duration == mediaBody.duration;
    }

    @Override
    public final int hashCode() {
        // Seeds with url's hash times 31 and folds in filename. Long.hashCode of filesize is added
        // before the next multiply by 31, then width, height and type are chained and duration's
        // hash is added. url is dereferenced directly, so hashing throws while it is null.
        return Integer.hashCode(this.duration) + CommonUtils.hashString(CommonUtils.hashInt(this.height, CommonUtils.hashInt(this.width, (Long.hashCode(this.filesize) + CommonUtils.hashString(this.url.hashCode() * 31, 31, this.filename)) * 31, 31), 31), 31, this.type);
    }

    @Override
    public final String toString() {
        String url = this.url;
        String filename = this.filename;
        long filesize = this.filesize;
        int width = this.width;
        int height = this.height;
        String type = this.type;
        int duration = this.duration;
        StringBuilder builder = new StringBuilder("MediaBody(url=").append(url).append(", filename=").append(filename).append(", filesize=");
        builder.append(filesize);
        builder.append(", width=");
        builder.append(width);
        builder.append(", height=");
        builder.append(height);
        builder.append(", type=");
        builder.append(type);
        builder.append(", duration=");
        builder.append(duration);
        builder.append(")");
        return builder.toString();
    }
}
