/*
 * Converts each value of an upstream flow before forwarding it, with caseIndex choosing the
 * conversion. The cases turn a Boolean into Unit or null, pass values through, decode bytes as
 * UTF-8, merge a mute flag and a track into one Boolean, keep only the audio or video entries of a
 * track map, or pick the first track pair from a given source. Every value is cast to the shape
 * its case expects, so a value of the wrong type throws ClassCastException inside emit.
 */
package app.flow

import app.media.MediaTrack
import app.media.PublishedTrack
import app.media.TrackKind
import app.media.TrackSource
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that maps or filters each value according to [caseIndex] before passing it to [downstream].
 */
class FilteringCollector(
    val downstream: FlowCollector<Any?>,
    val caseIndex: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (caseIndex) {
            // true becomes Unit and false becomes null. A null value throws on the cast.
            0 -> downstream.emit(if (value as Boolean) Unit else null)
            1 -> downstream.emit(value)
            2 -> downstream.emit(String(value as ByteArray, Charsets.UTF_8))
            // Emits true only when unmuted and a track is present: (false, track) gives true,
            // while (false, null) and (true, track) give false.
            3 -> {
                val pair = value as Pair<*, *>
                val muted = pair.first as Boolean
                val track = pair.second as MediaTrack?
                downstream.emit(!muted && track != null)
            }
            4 -> {
                // LinkedHashMap keeps the source map's order. An empty result is still emitted.
                val filtered = LinkedHashMap<Any?, Any?>()
                for (entry in (value as Map<*, *>).entries) {
                    if ((entry.value as PublishedTrack).kind == TrackKind.AUDIO) {
                        filtered[entry.key] = entry.value
                    }
                }
                downstream.emit(filtered)
            }
            5 -> {
                val filtered = LinkedHashMap<Any?, Any?>()
                for (entry in (value as Map<*, *>).entries) {
                    if ((entry.value as PublishedTrack).kind == TrackKind.VIDEO) {
                        filtered[entry.key] = entry.value
                    }
                }
                downstream.emit(filtered)
            }
            6 -> {
                // Only the first match is forwarded. With none, a pair of two nulls is emitted, so
                // downstream receives something for every value.
                val match = (value as List<*>).firstOrNull {
                    ((it as Pair<*, *>).first as PublishedTrack).source == TrackSource.MICROPHONE
                } as Pair<*, *>?
                downstream.emit(match ?: Pair(null, null))
            }
            7 -> {
                val match = (value as List<*>).firstOrNull {
                    ((it as Pair<*, *>).first as PublishedTrack).source == TrackSource.CAMERA
                } as Pair<*, *>?
                downstream.emit(match ?: Pair(null, null))
            }
            else -> {
                // Any caseIndex outside 0 to 7, negatives included, ends here and selects screen
                // sharing.
                val match = (value as List<*>).firstOrNull {
                    ((it as Pair<*, *>).first as PublishedTrack).source == TrackSource.SCREEN_SHARE
                } as Pair<*, *>?
                downstream.emit(match ?: Pair(null, null))
            }
        }
    }
}
