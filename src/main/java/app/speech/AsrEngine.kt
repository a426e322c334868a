/*
 * Prepares an offline speech recognizer and the files it needs, then uses it to transcribe voice
 * messages. prepareModel makes sure model.int8.onnx and tokens.txt exist under filesDir/asr-model.
 * It lets concurrent callers share one loading coroutine through loadJob and lock.
 * resolveAudioFile then finds or downloads the audio clip, and recognizeSamples turns decoded
 * samples into text using a recognizer that createRecognizer builds on first use. downloadFile
 * streams a URL into a temporary file and reports progress mapped into a range the caller gives.
 * results is a shared map of transcripts, and writers guard it by synchronizing on the map itself.
 */
package app.speech

import android.content.Context
import app.chat.ui.MessageActionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import com.example.chatroom.pages.model.ZLIMModel
import com.k2fsa.sherpa.onnx.FeatureConfig
import com.k2fsa.sherpa.onnx.OfflineModelConfig
import com.k2fsa.sherpa.onnx.OfflineRecognizer
import com.k2fsa.sherpa.onnx.OfflineRecognizerConfig
import com.k2fsa.sherpa.onnx.OfflineSenseVoiceModelConfig
import java.io.File
import java.util.HashMap
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 本地语音识别：负责语音模型的下载与加载、语音文件的获取，
 * 以及使用 sherpa-onnx 对采样进行识别。
 */
internal object AsrEngine {

    @Volatile
    internal var loadJob: Job? = null
    /**
     * This must be assigned before any method that touches files; callers check it for null first.
     */
    internal var appContext: Context? = null
    /**
     * One client is shared by both download paths, resolveAudioFile and downloadFile.
     */
    private val httpClient = OkHttpClient()
    /**
     * With a SupervisorJob, a failing load coroutine does not cancel the scope, so later
     * prepareModel calls can still launch into it.
     */
    internal val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )
    private val lock = Any()
    /**
     * Built on the first recognizeSamples call and reused after that; it is guarded by the
     * object's own monitor, not by lock.
     */
    private var recognizer: OfflineRecognizer? = null

    /** 全局记录某条语音消息最近一次的转写结果，key 为消息 mid */
    internal val results = HashMap<String, String>()

    // ---------------------------------------------------------------------
    // 模型相关
    // ---------------------------------------------------------------------

    /** 确保模型已下载，必要时启动下载协程并等待其结束。 */
    internal suspend fun prepareModel(
        model: ZLIMModel,
        host: MessageActionHandler,
    ) {
        // Returns without touching loadJob once both model files are on disk and non-empty.
        if (isModelReady()) return
        // 模型未就绪时，启动下载协程，并让当前气泡中的状态跟着显示进度
        val job = synchronized(lock) {
            // The lock makes concurrent callers either reuse the stored job, when it is still
            // active, or create exactly one new job and store it.
            val current = loadJob
            if (current != null && current.isActive) {
                current
            } else {
                scope.launch {
                    // also() stores the new job while the lock is still held, so a caller arriving
                    // next sees it as active.
                    UiUtils(host, model).run() }.also { loadJob = it }
            }
        }
        // join does not rethrow the job's own failure; it throws when the waiting coroutine is
        // cancelled, and then the handle is dropped only if it is still the job this call waited
        // on.
        try {
            // 等待下载协程结束
            job.join()
        } catch (e: Exception) {
            // 协程异常或被取消，清理任务句柄
            synchronized(lock) { if (loadJob === job) loadJob = null }
            throw e
        }
        // 复核一次本地模型文件是否完整
        if (!isModelReady()) {
            // A finished job that left the files incomplete is forgotten, so the next call
            // launches a fresh one instead of joining a dead one.
            synchronized(lock) { loadJob = null }
            throw IllegalStateException("语音模型下载失败")
        }
    }

    /**
     * 解析要识别的音频文件：
     * - 优先使用本地已缓存的语音文件；
     * - 其次：url 以 http 开头时下载到应用缓存目录（voice_<mid>.m4a），否则按本地路径使用；
     * - 找不到/无法下载时抛出 IllegalStateException。
     */
    internal fun resolveAudioFile(model: ZLIMModel): File {
        // 优先使用本地已缓存的语音文件
        val local = model.localImagePath
        if (local.isNotEmpty()) {
            val localFile = File(local)
            if (localFile.exists()) return localFile
        }
        val fileUrl = model.url
        if (fileUrl.isEmpty()) throw IllegalStateException("语音文件不存在")

        val target: File
        if (fileUrl.startsWith("http")) {
            // The cache name depends only on mid, so a later call for the same message reuses any
            // non-empty file it finds here.
            target = File(appContext!!.cacheDir, "voice_${model.mid}.m4a")
            if (target.exists() && target.length() > 0) return target
            val request = Request.Builder().url(fileUrl).build()
            // execute() blocks the calling thread until the response headers arrive.
            val response = httpClient.newCall(request).execute()
            try {
                if (!response.isSuccessful) {
                    throw IllegalStateException("语音下载失败")
                }
                val body = response.body ?: throw IllegalStateException("语音响应为空")
                target.outputStream().use { output ->
                    body.byteStream().copyTo(output)
                }
            } catch (e: Exception) {
                // Removes a partly written file so the length check above does not accept it on a
                // retry.
                target.delete()
                throw e
            } finally {
                response.close()
            }
            return target
        }

        // Any url that does not start with "http" is treated as a filesystem path.
        val candidate = File(fileUrl)
        if (!candidate.exists()) throw IllegalStateException("语音文件不存在")
        return candidate
    }

    /** 使用 sherpa-onnx OfflineRecognizer 对采样进行识别 */
    internal fun recognizeSamples(samples: FloatArray): String {
        // Holding the monitor across the whole decode means recognitions run one at a time and
        // only one recognizer is ever created.
        synchronized(this) {
            if (recognizer == null) {
                recognizer = createRecognizer()
            }
            val rec = recognizer!!
            val stream = rec.createStream()
            try {
                // 16000 must match the sampleRate in the FeatureConfig built by createRecognizer.
                stream.acceptWaveform(samples, sampleRate = 16000)
                rec.decode(stream)
                val result = rec.getResult(stream)
                return result.text.trim()
            } finally {
                // Each call gets a fresh stream, and it is released even when decode throws.
                stream.release()
            }
        }
    }


    /**
     * Builds a SenseVoice recognizer that runs on two CPU threads with greedy decoding, reading
     * the two files that isModelReady checks. Call it only after those files are present.
     */
    internal fun createRecognizer(): OfflineRecognizer {
        val modelDir = getModelDir()
        val config = OfflineRecognizerConfig(
            featConfig = FeatureConfig(
                sampleRate = 16000,
                featureDim = 80,
                dither = 0.0f
            ),
            modelConfig = OfflineModelConfig(
                senseVoice = OfflineSenseVoiceModelConfig(
                    model = File(modelDir, "model.int8.onnx").absolutePath,
                    language = "auto",
                    useInverseTextNormalization = true
                ),
                tokens = File(modelDir, "tokens.txt").absolutePath,
                numThreads = 2,
                debug = false,
                provider = "cpu"
            ),
            decodingMethod = "greedy_search"
        )
        return OfflineRecognizer(config = config)
    }

    /** 下载文件，带进度回调（进度映射到 start..end） */
    internal fun downloadFile(
        url: String,
        target: File,
        setProgress: (Int) -> Unit,
        start: Int,
        end: Int
    ) {
        // Bytes go into a .tmp sibling first, so target only appears after a complete write,
        // through the rename below.
        val tmp = File(target.absolutePath + ".tmp")
        val request = Request.Builder().url(url).build()
        val response = httpClient.newCall(request).execute()
        try {
            if (!response.isSuccessful) {
                throw IllegalStateException("下载失败: HTTP ${response.code}")
            }
            val body = response.body ?: throw IllegalStateException("响应为空")
            val total = body.contentLength()
            tmp.outputStream().use { output ->
                val input = body.byteStream()
                val buffer = ByteArray(8 * 1024)
                var read: Int
                var written = 0L
                while (input.read(buffer).also { read = it } != -1) {
                    output.write(buffer, 0, read)
                    written += read
                    // contentLength is -1 when the server does not send a length, and then no
                    // progress is reported.
                    if (total > 0) {
                        val percent = (written * 100 / total).toInt()
                        // With start=10, end=90, written=512 and total=1024, percent is 50 and
                        // progress is 10+80*50/100=50, using integer division.
                        val progress = start + ((end - start) * percent / 100)
                        setProgress(progress.coerceIn(0, 100))
                    }
                }
                output.flush()
            }
        } finally {
            response.close()
        }

        // renameTo is not guaranteed to replace an existing file, so any old target is removed
        // first.
        if (target.exists()) target.delete()
        if (!tmp.renameTo(target)) {
            throw IllegalStateException("保存模型文件失败")
        }
    }

    /** 判断本地模型文件是否已经齐全 */
    internal fun isModelReady(): Boolean {
        val dir = getModelDir()
        val model = File(dir, "model.int8.onnx")
        val tokens = File(dir, "tokens.txt")
        // Empty files count as missing, so a zero-length leftover from a failed write does not
        // pass as ready.
        return model.exists() && model.length() > 0 &&
                tokens.exists() && tokens.length() > 0
    }

    internal fun getModelDir(): File =
        File(appContext!!.filesDir, "asr-model")
}
