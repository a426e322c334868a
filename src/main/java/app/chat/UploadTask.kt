/*
 * Uploads one content Uri to object storage on a background thread and reports the outcome through
 * UploadHelper. The task reads the whole file into memory and can optionally read image
 * dimensions. It then fetches an upload token from UploadHelper.fetchCommonToken, builds a
 * multipart form POST from the token's fields and sends it with UploadHelper.tokenClient. Success
 * posts a ChatFileResult to UploadHelper.mainHandler. Every failure, including thrown exceptions,
 * goes to UploadHelper.postFailure with a message.
 */
package app.chat

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import app.theme.TaskRunnable
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The task is a Runnable whose run blocks on file reading and network I/O, so it must not run on
 * the main thread.
 */
class UploadTask(
        private val callback: UploadCallback,
        private val context: Context,
        private val uri: Uri,
        private val mimeType: String,
        private val fileName: String,
        private val readBounds: Boolean
) : Runnable {

    override fun run() {
        try {
            // A null stream or an empty file both end in the same read-failure message.
            val bytes = context.contentResolver.openInputStream(uri)?.use { input ->
                input.readBytes()
            }
            if (bytes == null || bytes.isEmpty()) {
                UploadHelper.postFailure(callback, "读取文件失败")
                return
            }


            var width = 0
            var height = 0
            // A bounds-only decode gives the dimensions without allocating pixels; if decoding
            // fails, BitmapFactory sets -1, and width and height stay 0 when readBounds is false.
            if (readBounds) {
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
                width = options.outWidth
                height = options.outHeight
            }

            val tokenResp = UploadHelper.fetchCommonToken()
            if (tokenResp == null) {
                UploadHelper.postFailure(callback, "获取上传凭证失败")
                return
            }

            val host = tokenResp["host"]?.toString().orEmpty()
            val policy = tokenResp["policy"]?.toString().orEmpty()
            val accessId = tokenResp["accessId"]?.toString().orEmpty()
            val signature = tokenResp["signature"]?.toString().orEmpty()
            val oss_callback = tokenResp["callback"]?.toString().orEmpty()
            val dir = tokenResp["dir"]?.toString().orEmpty()
            val keyFromResp = tokenResp["key"]?.toString().orEmpty()

            // With no key in the token response, the key is dir plus the file name, for example
            // dir "chat/" and "a.jpg" give "chat/a.jpg".
            val finalKey = if (keyFromResp.isEmpty()) dir + fileName else keyFromResp

            // The callback field is optional and is not checked here; the other listed values must
            // all be non-empty.
            if (host.isEmpty() || policy.isEmpty() || accessId.isEmpty() || signature.isEmpty() || finalKey.isEmpty()) {
                UploadHelper.postFailure(callback, "上传凭证不完整")
                return
            }

            val baseUrl = if (host.endsWith("/")) host.dropLast(1) else host
            val remoteUrl = "$baseUrl/$finalKey"

            // An unparseable mimeType falls back to a generic binary type for the file part, while
            // the original mimeType string is still reported in the result.
            val mediaType = mimeType.toMediaTypeOrNull() ?: "application/octet-stream".toMediaType()
            val body = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("key", finalKey)
                    .addFormDataPart("policy", policy)
                    .addFormDataPart("OSSAccessKeyId", accessId)
                    .addFormDataPart("signature", signature)
                    .addFormDataPart("success_action_status", "200")
                    .apply {
                        if (oss_callback.isNotEmpty()) {
                            addFormDataPart("callback", oss_callback)
                        }
                    }
                    .addFormDataPart("file", fileName, bytes.toRequestBody(mediaType))
                    .build()

            // The form is posted to the host itself; remoteUrl is only computed for the result.
            val request = Request.Builder()
                    .url(host)
                    .post(body)
                    .build()


            // execute is synchronous, and use closes the response on every path, including the
            // failure branch.
            UploadHelper.tokenClient.value.newCall(request).execute().use { response ->
                val code = response.code
                if (code in 200..299) {
                    val result = ChatFileResult(
                            remoteUrl,
                            bytes.size,
                            mimeType,
                            width,
                            height
                    )
                    // The result is delivered on the main thread through mainHandler and does not
                    // run on this worker thread.
                    UploadHelper.mainHandler.post(TaskRunnable(
                            7,
                            callback,
                            result
                    ))
                } else {
                    UploadHelper.postFailure(callback, "上传失败(状态码: $code)")
                }
            }
        } catch (e: Exception) {
            // Exception details are only logged; the callback receives a generic message.
            val errorMsg = "UploadHelper error: ${e.javaClass.getName()}: ${e.message}"
            Log.e("ZL_IM", errorMsg)
            UploadHelper.postFailure(callback, "上传过程中发生异常")
        }
    }
}
