/*
 * Holds one picked image or video for publishing: its local URI, whether it is a video, the URL
 * after upload and a status code. The constructor takes a bit mask that decides which given values
 * are replaced by defaults. equals, hashCode and toString are built over these fields, and
 * toString also prints fixed thumb=null and progress=0.0 parts.
 */
package app.callback;

import androidx.annotation.Nullable;
import kotlin.jvm.internal.Intrinsics;

public final class PublishMediaItem {
    public final boolean isVideo;
    public final String localUri;
    /**
     * uploadedUrl and status are mutable and take part in equals and hashCode. Changing them while
     * the item sits in a hash-based collection changes how it compares and hashes there.
     */
    @Nullable
    public String uploadedUrl;
    public int status;

    public PublishMediaItem(String localUri, int mask, String uploadedUrl, boolean isVideo) {
        // localUri must be non-null, or checkNotNullParameter throws.
        Intrinsics.checkNotNullParameter(localUri, "localUri");
        // Mask bits pick defaults: 8 drops the uploaded URL, 0x20 resets the status to 0.
        String url = (mask & 8) != 0 ? null : uploadedUrl;
        // For example, mask 40 (8 | 32) gives a null URL and status 0, while mask 0 keeps the
        // passed URL and sets status 2.
        int i = (mask & 32) != 0 ? 0 : 2;
        this.isVideo = isVideo;
        this.localUri = localUri;
        this.uploadedUrl = url;
        this.status = i;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PublishMediaItem)) {
            return false;
        }
        PublishMediaItem publishMediaItem = (PublishMediaItem) obj;
        return this.isVideo == publishMediaItem.isVideo && Intrinsics.areEqual(this.localUri, publishMediaItem.localUri) && Intrinsics.areEqual(this.uploadedUrl, publishMediaItem.uploadedUrl) && Float.compare(0.0f, 0.0f) == 0 && this.status == publishMediaItem.status;
    }

    @Override
    public final int hashCode() {
        // The hash chains isVideo, localUri, uploadedUrl (null counts as 0), a constant 0.0f and
        // status, multiplying by 31 between steps.
        int base = CommonUtils.hashString(Boolean.hashCode(this.isVideo) * 31, 961, this.localUri);
        String str = this.uploadedUrl;
        int mixed = CommonUtils.hashFloat((base + (str == null ? 0 : str.hashCode())) * 31, 0.0f, 31);
        return Integer.hashCode(this.status) + mixed;
    }

    @Override
    public final String toString() {
        String str = this.uploadedUrl;
        int i = this.status;
        StringBuilder sb = new StringBuilder();
        sb.append("PublishMediaItem(isVideo=");
        sb.append(this.isVideo);
        sb.append(", localUri=");
        sb.append(this.localUri);
        sb.append(", thumb=null");
        sb.append(", uploadedUrl=");
        sb.append(str);
        sb.append(", progress=0.0");
        sb.append(", status=");
        sb.append(i);
        sb.append(")");
        return sb.toString();
    }
}
