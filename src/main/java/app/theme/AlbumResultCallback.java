/*
 * Counts the outcome of one file upload in an album batch, then passes the shared counters to
 * ResponseHandler.uploadNext so the batch can go on. The three Ref.IntRef counters are shared
 * objects rather than copies, so each callback created for the batch adds to the same totals. Each
 * outcome adds one to doneCount and one to either successCount or failCount, so successCount plus
 * failCount grows in step with doneCount.
 */
package app.theme;

import com.example.chatroom.pages.my.AlbumActivity;

import java.util.List;

import app.callback.ResponseHandler;
import app.chat.ChatFileResult;
import app.chat.UploadCallback;
import kotlin.jvm.internal.Ref;

public final class AlbumResultCallback implements UploadCallback {

    public final AlbumActivity activity;

    /**
     * Shared mutable counter; the same IntRef instance is handed on through uploadNext, so later
     * callbacks keep adding to it.
     */
    public final Ref.IntRef successCount;

    public final Ref.IntRef doneCount;

    public final int totalCount;

    public final Ref.IntRef failCount;

    public final List files;

    public final long albumId;

    public AlbumResultCallback(int totalCount, long albumId, Ref.IntRef successCount, Ref.IntRef doneCount, Ref.IntRef failCount, AlbumActivity albumActivity, List list) {
        this.activity = albumActivity;
        this.successCount = successCount;
        this.doneCount = doneCount;
        this.totalCount = totalCount;
        this.failCount = failCount;
        this.files = list;
        this.albumId = albumId;
    }

    @Override
    public void onFailure(String errorMsg) {
        // A failure counts toward doneCount and still calls uploadNext, exactly as a success does,
        // so one failed file goes through the same path as a finished one.
        this.failCount.element++;
        this.doneCount.element++;
        List list = this.files;
        long albumId = this.albumId;
        Ref.IntRef done = this.doneCount;
        ResponseHandler.uploadNext(this.totalCount, albumId, done, this.successCount, this.failCount, this.activity, list);
    }

    @Override
    public void onUploaded(ChatFileResult response) {
        this.successCount.element++;
        this.doneCount.element++;
        List list = this.files;
        long albumId = this.albumId;
        Ref.IntRef done = this.doneCount;
        ResponseHandler.uploadNext(this.totalCount, albumId, done, this.successCount, this.failCount, this.activity, list);
    }
}
