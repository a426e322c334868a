package app.chat;

/** The end of one file upload through UploadHelper, delivered on the main thread. */
public interface UploadCallback {
    void onUploaded(ChatFileResult result);

    void onFailure(String msg);
}
