/*
 * Holds one time-lapse mission that Gson reads from JSON and Android passes as a Parcelable, and
 * derives display values from its times. Mission times are treated as Unix seconds and multiplied
 * by 1000 before formatting. cachedPath is declared outside the constructor, so Parcelize does not
 * write it to the parcel and the data class leaves it out of equals and hashCode.
 */
package com.jaltatia.filelistplaybackimpl.bean

import android.os.Parcelable
import android.text.TextUtils
import com.melsaro.ipc.R.string as StringRes
import com.google.gson.annotations.SerializedName
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.util.TPTimeUtils
import kotlinx.parcelize.Parcelize

@Parcelize
data class TimeLapseMission(
    @SerializedName("mission_id")
    val missionID: String = "",
    @SerializedName("mission_start_time")
    val missionStartTime: Long = 0,
    @SerializedName("mission_end_time")
    val missionEndTime: Long = 0,
    val interval: Int = 0,
    @SerializedName("fps_num")
    val fpsNum: Int = 0,
    @SerializedName("pic_num")
    val picNum: Int = 0,
    @SerializedName("video_start_time")
    var videoStartTime: Long = 0,
    @SerializedName("video_end_time")
    var videoEndTime: Long = 0,
    @SerializedName("cover_id")
    val coverId: String = "",
) : Parcelable {
    //记录此任务对应视频的封面本地地址
    var cachedPath: String = ""

    /**
     * Plain difference of the two video times, so it is zero for defaults and negative if the end
     * is before the start.
     */
    val videoDuration: Long
        get() = videoEndTime - videoStartTime

    /**
     * Empty when either mission time is zero or negative, so missions with unset times show no
     * range.
     */
    val dateRange: String
        get() =
            if (missionStartTime <= 0 || missionEndTime <= 0) {
                ""//不显示时间范围
            } else {
                val dateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(BaseApplication.instance.getString(StringRes.date_format))
                val startTimeStr =
                    String.format(dateFormat.format(missionStartTime * 1000L))
                val endTimeStr =
                    String.format(dateFormat.format(missionEndTime * 1000L))
                // When both times format to the same date, the result is that date followed by the
                // start and end times of day. Otherwise it is just the two dates joined by the
                // separator.
                if (TextUtils.equals(startTimeStr, endTimeStr)) {
                    val dateFormatWithTime = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(
                        BaseApplication.instance.getString(
                            StringRes.time_format
                        )
                    )
                    val startTimeTimeStr =
                        String.format(dateFormatWithTime.format(missionStartTime * 1000L))
                    val endTimeTimeStr =
                        String.format(dateFormatWithTime.format(missionEndTime * 1000L))
                    startTimeStr + startTimeTimeStr + "至" + endTimeTimeStr
                } else {
                    startTimeStr + "至" + endTimeStr
                }
            }
}
