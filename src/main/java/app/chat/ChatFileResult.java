package app.chat;

/** An uploaded file: where it is served, its size in bytes, its type and, for images, its size. */
public final class ChatFileResult {
    public final String url;
    public final int size;
    public final String mimeType;
    public final int width;
    public final int height;

    public ChatFileResult(String url, int size, String mimeType, int width, int height) {
        this.url = url;
        this.size = size;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }
}
