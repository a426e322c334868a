package app.speech

import app.chat.ui.MessageActionHandler
import com.example.chatroom.pages.model.ZLIMModel
import java.io.File

/**
 * Downloads the speech model (SenseVoice int8 and its tokens) into AsrEngine's model folder, showing
 * the progress on the voice message that asked for it. It runs as AsrEngine.loadJob; a failure
 * leaves the model incomplete, which prepareModel reports once the job has ended.
 */
internal class UiUtils(
    private val host: MessageActionHandler,
    private val model: ZLIMModel,
) {
    suspend fun run() {
        try {
            val dir = AsrEngine.getModelDir()
            dir.mkdirs()
            host.onMessageUpdate(model, AsrState.MODEL_DOWNLOAD, 0)
            val setProgress: (Int) -> Unit = { host.onMessageUpdate(model, AsrState.MODEL_DOWNLOAD, it) }
            // The model is nearly all of the bytes, so it takes 0..95 and the tokens 95..100.
            val modelFile = File(dir, "model.int8.onnx")
            if (modelFile.length() <= 0) AsrEngine.downloadFile("$modelBase/model.int8.onnx", modelFile, setProgress, 0, 95)
            val tokensFile = File(dir, "tokens.txt")
            if (tokensFile.length() <= 0) AsrEngine.downloadFile("$modelBase/tokens.txt", tokensFile, setProgress, 95, 100)
            host.onMessageUpdate(model, AsrState.MODEL_DOWNLOAD, 100)
        } catch (e: Exception) {
            // An exception here would escape the launch it runs in and end the app.
        }
    }

    companion object {
        // The app's own download address is not in the decompiled code; this follows the
        // anonymised hosts the code uses elsewhere. A setting: tests point it at the stand-in.
        @JvmField var modelBase = "https://assets.example/asr/sense-voice"
    }
}
