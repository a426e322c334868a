/*
 * Two-step Runnable for FilePreviewActivity: mode 0 reads the file at the given path as UTF-8 text
 * and runs a mode 1 copy carrying that text on the UI thread, and mode 1 shows it in the TextView.
 * The constructor's first argument is therefore a path in mode 0 and the text to display in mode
 * 1.
 */
package app.chat.ui;

import android.widget.TextView;
import android.widget.Toast;

import com.example.chatroom.pages.message.FilePreviewActivity;

import java.io.File;
import java.io.FileInputStream;

import kotlin.text.Charsets;

public final class FileLoadTask implements Runnable {
    public final int mode;
    public final String path;
    public final FilePreviewActivity activity;
    public final TextView view;

    public FileLoadTask(String text, FilePreviewActivity activity, TextView view, int mode) {
        this.mode = mode;
        this.path = text;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String text = this.path;
        FilePreviewActivity activity = this.activity;
        TextView view = this.view;
        switch (mode) {
            case 0:
                String content = "";
                try {
                    File file = new File(text);
                    if (file.exists()) {
                        long max = file.length();
                        // Reads at most 2097152 bytes (2 MiB): a 5,000,000-byte file gets a
                        // 2,097,152-byte buffer plus the truncation note, while a 1,000-byte file
                        // is read whole with no note.
                        long min = 2097152L;
                        if (!(max > min)) {
                            min = max;
                        }
                        byte[] bytes = new byte[(int) min];
                        try (FileInputStream stream = new FileInputStream(file)) {
                            stream.read(bytes);
                        }
                        String decoded = new String(bytes, Charsets.UTF_8);
                        String suffix = file.length() > 2097152 ?
                        "\n\n（文件过大，仅显示前 2MB 内容）" : "";
                        content = decoded + suffix;
                    }
                } catch (Exception exception) {
                    // A missing file or any exception leaves the content empty, which mode 1
                    // reports as a read failure.
                    content = "";
                }

                String finalContent = content;
                activity.runOnUiThread(new FileLoadTask(
                finalContent, activity, view, 1));
                break;
            default:
                // An empty file also lands here and shows the failure toast; the view is still set
                // to the empty text.
                if (text.length() == 0) {
                    Toast.makeText(activity, "文件读取失败", Toast.LENGTH_SHORT).show();
                }
                view.setText(text);
                break;
        }
    }
}
