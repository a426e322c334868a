package app.speech

/** The steps of a voice-to-text job, in the order they run. */
enum class AsrState {
    MODEL_DOWNLOAD,
    AUDIO_FETCH,
    DECODE,
    RECOGNIZE
}
