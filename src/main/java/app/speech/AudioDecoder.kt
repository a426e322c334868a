/*
 * Turns a voice file into the recognizer's input in three stages. decode feeds the first audio
 * track's compressed samples to a MediaCodec decoder and collects the 16-bit PCM output in a
 * growing buffer. downmix averages each frame's channels and scales the result to -1..1, and
 * resample interpolates that down or up to 16 kHz. The rate and channel count come from the track
 * format unless the decoder announces a different output format. Both the extractor and the codec
 * are released in finally blocks, whether decoding succeeds or throws.
 */
package app.speech

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import java.io.File
import java.nio.ByteOrder

/**
 * Decodes a voice file (AAC in .m4a, or any format the device decodes) to the recognizer's input:
 * mono float samples in -1..1 at 16 kHz.
 */
internal object AudioDecoder {
    private const val TARGET_RATE = 16000
    /**
     * Each dequeue waits at most 10 ms; a miss just retries on the next pass of the loop.
     */
    private const val TIMEOUT_US = 10_000L

    fun decode(file: File): FloatArray {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(file.absolutePath)
            // Picks the first track whose MIME type starts with audio/; a file without one throws.
            val track = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("audio/") == true
            } ?: throw IllegalStateException("语音文件无音频")
            extractor.selectTrack(track)
            val format = extractor.getTrackFormat(track)
            // These are the track's values; they are replaced if the decoder reports
            // INFO_OUTPUT_FORMAT_CHANGED.
            var sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
            var channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
            // Starts at 65536 shorts and grows as output arrives.
            var pcm = ShortArray(1 shl 16)
            var count = 0
            val codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME)!!)
            try {
                codec.configure(format, null, null, 0)
                codec.start()
                val info = MediaCodec.BufferInfo()
                var inputDone = false
                var outputDone = false
                while (!outputDone) {
                    if (!inputDone) {
                        val inIndex = codec.dequeueInputBuffer(TIMEOUT_US)
                        if (inIndex >= 0) {
                            val size = extractor.readSampleData(codec.getInputBuffer(inIndex)!!, 0)
                            // A negative size means the track has no more samples, so an empty
                            // buffer carrying END_OF_STREAM is queued to make the decoder flush.
                            if (size < 0) {
                                codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                                inputDone = true
                            } else {
                                codec.queueInputBuffer(inIndex, 0, size, extractor.sampleTime, 0)
                                extractor.advance()
                            }
                        }
                    }
                    // Output is polled on every pass, even after input ends; the loop stops only
                    // on a buffer flagged END_OF_STREAM.
                    val outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US)
                    if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        sampleRate = codec.outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                        channels = codec.outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT)
                    } else if (outIndex >= 0) {
                        // The decoder's output is 16-bit PCM, channels interleaved.
                        val out = codec.getOutputBuffer(outIndex)!!
                        out.position(info.offset)
                        out.limit(info.offset + info.size)
                        val shorts = out.order(ByteOrder.nativeOrder()).asShortBuffer()
                        if (count + shorts.remaining() > pcm.size) {
                            // For example, with size 65536, count 65000 and 2048 new shorts, the
                            // buffer grows to max(131072, 67048) = 131072.
                            pcm = pcm.copyOf(maxOf(pcm.size * 2, count + shorts.remaining()))
                        }
                        val n = shorts.remaining()
                        shorts.get(pcm, count, n)
                        count += n
                        codec.releaseOutputBuffer(outIndex, false)
                        if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) outputDone = true
                    }
                }
                codec.stop()
            } finally {
                codec.release()
            }
            return resample(downmix(pcm, count, channels), sampleRate)
        } finally {
            extractor.release()
        }
    }

    /** Averages the channels of each frame. */
    private fun downmix(pcm: ShortArray, count: Int, channels: Int): FloatArray {
        val ch = channels.coerceAtLeast(1)
        // Integer division drops a trailing partial frame: 5 stereo shorts give 2 mono samples.
        val mono = FloatArray(count / ch)
        for (i in mono.indices) {
            var sum = 0f
            for (c in 0 until ch) sum += pcm[i * ch + c]
            // Dividing by 32768 maps the 16-bit range to -1 up to just under 1.
            mono[i] = sum / ch / 32768f
        }
        return mono
    }

    /** Linear interpolation from rate to 16 kHz. */
    private fun resample(samples: FloatArray, rate: Int): FloatArray {
        if (rate == TARGET_RATE || samples.isEmpty()) return samples
        // Long arithmetic avoids overflow; 44100 samples at 44100 Hz give 16000.
        val outSize = (samples.size.toLong() * TARGET_RATE / rate).toInt()
        val out = FloatArray(outSize)
        // At 44100 Hz the step is 2.75625, so output 1 lies between inputs 2 and 3 with frac about
        // 0.756.
        val step = rate.toDouble() / TARGET_RATE
        for (i in 0 until outSize) {
            val pos = i * step
            // Clamping keeps the last outputs within the input, repeating the final sample.
            val i0 = pos.toInt().coerceAtMost(samples.size - 1)
            val i1 = (i0 + 1).coerceAtMost(samples.size - 1)
            val frac = (pos - i0).toFloat()
            out[i] = samples[i0] + (samples[i1] - samples[i0]) * frac
        }
        return out
    }
}
