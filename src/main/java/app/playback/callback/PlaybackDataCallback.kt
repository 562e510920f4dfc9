/*
 * Receives updated playback data by type; getDefaultValue returns null unless an implementer
 * overrides it.
 */
package app.playback.callback

interface PlaybackDataCallback {
    fun onDataUpdated(
        type: Int,
        isHttp: Boolean,
        filePaths: Array<String?>?,
        fileIds: LongArray?
    )

    fun getDefaultValue(): Int? {
        return null
    }
}
