/*
 * Transcribes one voice message in stages. It calls prepareModel, then resolveAudioFile,
 * AudioDecoder.decode and recognizeSamples, reporting each stage to the presenter with progress 0.
 * The final text goes into AsrEngine.results under the message mid and is passed to
 * MediaSaveRunnable on the UI thread. Any exception in either try block goes to fail instead.
 */
package app.speech

import android.util.Log
import app.chat.ui.MessageActionHandler
import app.chat.ui.MediaSaveRunnable
import com.example.chatroom.pages.model.ZLIMModel

/**
 * 单条语音转写任务：按照「获取音频 → 尝试解码 → 尝试识别」三个阶段运行，
 * 期间不断把当前状态写回气泡控件，识别完成后再把结果保存为语音下的转文字。
 */
internal class TranscribeTask(
    private val presenter: MessageActionHandler,
    private val model: ZLIMModel
) {
    suspend fun run() {
        // A failure while preparing the model is reported and ends the task before any stage
        // update is sent.
        try {
            // 第一步：确保本地语音识别模型已准备就绪
            AsrEngine.prepareModel(model, presenter)
        } catch (e: Exception) {
            fail(e)
            return
        }

        try {
            // 状态 1：获取音频文件
            presenter.onMessageUpdate(model, AsrState.AUDIO_FETCH, 0)
            val file = AsrEngine.resolveAudioFile(model)
            Log.d("ASRDebug", "audio file=${file.absolutePath} len=${file.length()}")

            // 状态 2：解码
            presenter.onMessageUpdate(model, AsrState.DECODE, 0)
            val samples = AudioDecoder.decode(file)
            Log.d("ASRDebug", "samples count=${samples.size}")

            // 状态 3：识别
            presenter.onMessageUpdate(model, AsrState.RECOGNIZE, 0)
            // For example, a raw result of "。" has no letter or digit, so the default message
            // replaces it.
            val raw = AsrEngine.recognizeSamples(samples)
            Log.d("ASRDebug", "raw text='$raw'")

            // 结果里一个字母或数字都没有时，统一给出默认「未识别到文字」提示
            val text = if (raw.any { it.isLetterOrDigit() }) raw else "未识别到文字"

            // 保存转写结果，并在 UI 线程把识别出的文本显示到该语音消息
            synchronized(AsrEngine.results) {
                // HashMap is not thread-safe, so writes synchronize on the map itself.
                AsrEngine.results[model.mid] = text
            }
            presenter.activity.runOnUiThread(
                MediaSaveRunnable(model, text, presenter.activity)
            )
        } catch (e: Exception) {
            fail(e)
        }
    }

    private fun fail(e: Exception) {
        // Exceptions that carry no message fall back to a generic failure text.
        val msg = e.message ?: "转写失败"
        // 在 UI 线程把失败原因显示到该语音消息
        presenter.activity.runOnUiThread(
            MediaSaveRunnable(model, presenter.activity, msg)
        )
    }
}
