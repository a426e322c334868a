// Stand-in for sherpa-onnx's Kotlin API, which no registry serves: the members app/speech calls.
// Without the native library and the model nothing can be recognised, so every result is empty.
package com.k2fsa.sherpa.onnx

data class FeatureConfig(
    var sampleRate: Int = 16000,
    var featureDim: Int = 80,
    var dither: Float = 0.0f,
)

data class OfflineSenseVoiceModelConfig(
    var model: String = "",
    var language: String = "",
    var useInverseTextNormalization: Boolean = true,
)

data class OfflineModelConfig(
    var senseVoice: OfflineSenseVoiceModelConfig = OfflineSenseVoiceModelConfig(),
    var numThreads: Int = 1,
    var debug: Boolean = false,
    var provider: String = "cpu",
    var tokens: String = "",
)

data class OfflineRecognizerConfig(
    var featConfig: FeatureConfig = FeatureConfig(),
    var modelConfig: OfflineModelConfig = OfflineModelConfig(),
    var decodingMethod: String = "greedy_search",
)

class OfflineRecognizerResult(val text: String)

class OfflineStream {
    fun acceptWaveform(samples: FloatArray, sampleRate: Int) {}

    fun release() {}
}

class OfflineRecognizer(config: OfflineRecognizerConfig) {
    fun createStream(): OfflineStream = OfflineStream()

    fun decode(stream: OfflineStream) {}

    fun getResult(stream: OfflineStream): OfflineRecognizerResult = OfflineRecognizerResult("")
}
