package app.theme;

import com.example.chatroom.pages.my.AlbumActivity;

import java.util.List;

import app.callback.ResponseHandler;
import app.chat.ChatFileResult;
import app.chat.UploadCallback;
import app.runtime.IntHolder;

/**
 * Handles one upload result in a batch. The counters are shared holders, so every callback created
 * for the same batch adds to the same totals.
 */
public final class AlbumResultCallback implements UploadCallback {

    public final AlbumActivity activity;

    public final IntHolder successCount;

    public final IntHolder doneCount;

    public final int totalCount;

    public final IntHolder failCount;

    public final List files;

    public final long albumId;

    public AlbumResultCallback(int totalCount, long albumId, IntHolder successCount, IntHolder doneCount, IntHolder failCount, AlbumActivity albumActivity, List list) {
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
        // A failure still advances doneCount, so doneCount always equals successCount plus
        // failCount.
        this.failCount.value++;
        // The counts must be bumped before uploadNext, which receives the updated holders.
        this.doneCount.value++;
        List list = this.files;
        long albumId = this.albumId;
        IntHolder done = this.doneCount;
        ResponseHandler.uploadNext(this.totalCount, albumId, done, this.successCount, this.failCount, this.activity, list);
    }

    @Override
    public void onUploaded(ChatFileResult response) {
        this.successCount.value++;
        this.doneCount.value++;
        List list = this.files;
        long albumId = this.albumId;
        IntHolder done = this.doneCount;
        ResponseHandler.uploadNext(this.totalCount, albumId, done, this.successCount, this.failCount, this.activity, list);
    }
}
