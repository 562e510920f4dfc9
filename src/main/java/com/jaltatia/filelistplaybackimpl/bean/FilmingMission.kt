/*
 * Gson model of a timed filming job whose computed properties turn its raw numbers into display
 * text, reading strings through BaseApplication's context. When a source field is null, the time
 * strings become empty and the other strings fall back to default string resources.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.melsaro.ipc.R.string as StringRes
import com.google.gson.annotations.SerializedName
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.util.TPTimeUtils
import kotlin.math.ceil

data class FilmingMission(
    @SerializedName("start_time")
    val startTime: Long? = null,
    @SerializedName("end_time")
    val endTime: Long? = null,
    val interval: Int? = null,
    @SerializedName("storage_location")
    val storageLocation: Int? = null,
    @SerializedName("film_num")
    val filmNum: Int? = null,
    @SerializedName("fps_num")
    val fpsNum: Int? = null
) {
    // Times are in seconds
    val startTimeStr: String
        get() = (startTime?.let {
            // Multiplies seconds by 1000 because the formatter takes epoch milliseconds; for
            // example, 60 becomes 60000.
            TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd HH:mm:ss").format(
                it * 1000
            )
        }) ?: ""

    val endTimeStr: String
        get() = (endTime?.let {
            TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd HH:mm:ss").format(
                it * 1000
            )
        }) ?: ""

    /**
     * A null interval shows videoIntervalDefault; otherwise its seconds are formatted as a
     * simplified duration.
     */
    val intervalStr: String
        get() = interval?.let { TPTimeUtils.getFormatSimplifyDurationFromTimeSec(it.toLong()) }
            ?: BaseApplication.getContext().getString(StringRes.videoIntervalDefault)

    // Video length in seconds, rounded up from frame count and frame rate
    val filmingDurationWithFpsStr: String
        get() = fpsNum?.let {
            // Zero fps is checked first so the division never runs on it; a null filmNum counts as
            // 0, and filmNum 250 at fpsNum 30 gives ceil(8.33) = 9.
            if (it == 0) BaseApplication.getContext().getString(StringRes.videoDurationDefault) else BaseApplication.getContext().getString(
                StringRes.videoDurationFormat,
                ceil((filmNum ?: 0) / it.toDouble()).toInt(),
                it
            )
        } ?: BaseApplication.getContext().getString(StringRes.videoDurationDefault)
}
