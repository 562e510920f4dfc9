/*
 * Maps protocol versions to integer codes, with Unset as 0.
 */
package playback.api

enum class PlaybackProtocolVersion(val code: Int) {

    Unset(0),
    V1_0(1),
    V1_1(2);

    companion object {
        fun fromCode(code: Int): PlaybackProtocolVersion {
            // An unknown code such as 3 throws NoSuchElementException.
            return values().first { it.code == code }
        }
    }
}
