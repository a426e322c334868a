/*
 * Tests voice-to-text on a received voice message, from the tap on the transcribe button to the
 * text shown in its row. The media shadows are set up so the device decodes a small AAC file into
 * zero-valued PCM. A message frame pushed by the backend puts that file into an open chat. The
 * test records every text the transcribe view shows, to check the model-download progress and the
 * recognizing step. It then deletes the file and asks again, so the same answer can only come from
 * the cache.
 */
package com.example.chatroom;

import static com.example.chatroom.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaFormat;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import backend.Backend;
import chat.ChatMessageHolder;
import com.example.chatroom.pages.message.ChatActivity;
import com.example.chatroom.pages.model.ZLIMModel;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

/** Voice-to-text on a received voice message: the model fetched with progress, the recognizer's answer, the cache. */
@RunWith(RobolectricTestRunner.class)
public class VoiceToTextTest {
    private Backend backend;
    /**
     * The logged-in user's id, as returned by `TestApp.logIn`; it is used to build the session id
     * and address the pushed frame.
     */
    private String uid;

    @Before
    public void logIn() throws Exception {
        backend = new Backend().start().pointApp();
        backend.addAccount("13800000017", "secret1");
        uid = TestApp.logIn("13800000017", "secret1");
    }

    @After
    public void stopBackend() throws Exception {
        TestApp.stop(backend);
    }

    /** The list laid out as on screen, and the row at the position. */
    private static ChatMessageHolder row(ChatActivity chat, int position) {
        // `findViewHolderForAdapterPosition` only finds rows that are laid out, so the list is
        // measured and laid out at a phone-sized 1080×1920 first; a row outside that area gives
        // null.
        chat.messageList.measure(1080, 1920);
        chat.messageList.layout(0, 0, 1080, 1920);
        return (ChatMessageHolder) chat.messageList.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void transcribingDownloadsTheModelShowsNoTextFoundAndCachesTheAnswer() throws Exception {
        // A received voice message whose AAC the device decodes (an extractor track and a decoder of 16-bit PCM).
        File voice = new File(RuntimeEnvironment.getApplication().getCacheDir(), "peer_voice.m4a");
        // 3200 bytes decode to 1600 samples of 16-bit PCM, which is 0.1 s of mono audio at 16 kHz.
        Files.write(voice.toPath(), new byte[3200]);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 16000, 1);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(voice.getAbsolutePath()), format, new byte[3200]);
        // The decoder copies its input straight to its output, so the PCM the recognizer receives
        // is the track's zero bytes.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));

        String peer = backend.addAccount("13800000018", "secret1");
        // The session id joins both ids with the smaller one first, e.g. peer `a` and user `b`
        // give `a_b`; this is the sid the frame below carries.
        String sid = peer.compareTo(uid) < 0 ? peer + "_" + uid : uid + "_" + peer;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("extra_sid", sid).putExtra("extra_to_id", peer).putExtra("extra_scene", 1).putExtra("extra_to_name", "小王");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        // The body is itself a JSON string inside the frame, hence the doubly escaped quotes; its
        // url is the local path of the voice file.
        backend.pushFrame(uid, "{\"sid\":\"" + sid + "\",\"mid\":\"m_voice\",\"fid\":\"" + peer + "\",\"fname\":\"小王\",\"toId\":\"" + uid
                + "\",\"type\":10,\"scene\":1,\"subType\":8,\"createTime\":" + System.currentTimeMillis()
                + ",\"body\":\"{\\\"url\\\":\\\"" + voice.getAbsolutePath() + "\\\",\\\"duration\\\":3,\\\"filename\\\":\\\"v.m4a\\\"}\"}");
        waitFor(() -> chat.messages.stream().anyMatch(m -> m.getMid().equals("m_voice")));
        ZLIMModel model = chat.messages.stream().filter(m -> m.getMid().equals("m_voice")).findFirst().get();
        int position = chat.messages.indexOf(model);
        chat.messageList.setItemAnimator(null); // rows are rebound in place
        ChatMessageHolder row = row(chat, position);
        // Collects every text the view takes on, because the progress texts are overwritten before
        // the final answer and could not be read afterwards.
        List<String> shown = new ArrayList<>();
        row.getLeftTranscribeText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });

        row.getLeftTranscribeButton().performClick();
        // The recognizer here always returns empty text, so the finished transcript is the text
        // shown when nothing was recognised.
        waitFor(() -> row(chat, position) != null && "未识别到文字".equals(model.getVoiceTranscript()));
        assertTrue(shown.toString(), shown.contains("下载模型 100%") && shown.contains("识别中…"));
        File modelDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "asr-model");
        // The downloaded model must be exactly 64 × 1024 = 65536 bytes.
        assertEquals(64 * 1024, new File(modelDir, "model.int8.onnx").length());
        // Looked up again, because the row has been rebound since `row` was taken.
        TextView transcript = row(chat, position).getLeftVoiceText();
        assertEquals("未识别到文字", transcript.getText().toString());

        // Asked again, the answer comes from the cache: the voice file is not read again.
        voice.delete();
        // Clearing the transcript and notifying the adapter rebinds the row as not yet
        // transcribed, so its transcribe button can be tapped again.
        model.setVoiceTranscript("");
        chat.adapter.notifyItemChanged(position);
        row(chat, position).getLeftTranscribeButton().performClick();
        waitFor(() -> "未识别到文字".equals(model.getVoiceTranscript()));
    }
}
