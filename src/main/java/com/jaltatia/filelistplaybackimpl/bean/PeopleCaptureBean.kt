/*
 * Represents one people capture: a snapshot plus its related video clip. Gson fills it from either
 * of two key sets, and it is moved between Android components as a Parcelable. It sorts by capture
 * time and converts to a CloudStorageEvent for playback. fromCloud decides which fields supply the
 * clip's start and length. index, coverCachedPath and fromCloud are not parceled, so they come
 * back as 0, "" and true after unparceling.
 */
package com.jaltatia.filelistplaybackimpl.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.util.TPTimeUtils
import java.util.Locale
import kotlin.math.abs

class PeopleCaptureBean() : Parcelable, Comparable<PeopleCaptureBean> {

    var index: Int = 0

    @SerializedName(value = "humanDetectId", alternate = ["people_id"])
    var captureId = ""

    @SerializedName("humanDetectUrl")
    var captureUrl = ""

    @SerializedName("baseUrl")
    var baseUrl: String? = ""

    @SerializedName("fileSize")
    var fileSize = ""

    @SerializedName("secretKeyId")
    var encryptKeyId = ""

    @SerializedName("path")
    var path = ""

    var coverCachedPath = ""

    var fromCloud = true

    //people capture
    @SerializedName("timestamp")
    var captureTimestamp = 0L

    //people video
    @SerializedName(value = "videoStartTimestamp", alternate = ["start_time"])
    var videoStartTimestamp = 0L

    @SerializedName(value = "videoEndTimestamp", alternate = ["end_time"])
    var videoEndTimestamp = 0L

    //base of video start timestamp
    @SerializedName(value = "baseVideoTimestamp")
    var baseStartTimestamp = 0L

    @SerializedName("frequency")
    var frequency = 0

    @SerializedName(value = "videoDuration")
    var duration = 0L

    /**
     * Reads in exactly the order writeToParcel writes. Changing one without the other misaligns
     * every later field. Null strings become "", so baseUrl is non-null here.
     */
    constructor(source: Parcel) : this() {
        captureId = source.readString() ?: ""
        captureUrl = source.readString() ?: ""
        captureTimestamp = source.readLong()
        videoStartTimestamp = source.readLong()
        videoEndTimestamp = source.readLong()
        baseStartTimestamp = source.readLong()
        baseUrl = source.readString() ?: ""
        fileSize = source.readString() ?: ""
        encryptKeyId = source.readString() ?: ""
        frequency = source.readInt()
        duration = source.readLong()
        path = source.readString() ?: ""
    }

    /**
     * Returns the sign of time2 - time1 as -1, 0 or 1, without narrowing the Long difference to
     * Int. For example, compareTimestamp(1000, 3000) returns 1.
     */
    private fun compareTimestamp(time1: Long, time2: Long): Int {
        val calenderTime = time2 - time1 //isAfter > 0, isEqual = 0, isBefore < 0
        return when {
            calenderTime == 0L -> 0
            calenderTime > 0 -> 1
            else -> -1
        }
    }

    /**
     * Integer division drops the milliseconds, so timestamp 5_500 with captureId hash 3 and path
     * hash 7 gives 5 * 3 * 7 = 105. Captures in the same second with the same id and path share a
     * key.
     */
    fun getCacheKey(): Long {
        return abs((captureTimestamp / 1000 * captureId.hashCode() * path.hashCode()))
    }

    //for cloud videos, start 2s earlier when the base timestamp allows it and extend the duration to match
    fun checkStartTimestamp() {
        if (this.fromCloud) {
            // With base 10_000 and start 13_000, the gap of 3_000 moves start to 11_000 and adds
            // 2_000 to duration. A gap of 1_000 changes nothing. Each call can shift again while
            // the gap allows.
            if (videoStartTimestamp - baseStartTimestamp >= 2000L) {
                videoStartTimestamp -= 2000L
                duration += 2000L
            }
        }
    }

    val captureHour: String
        get() {
            val timestamp = captureTimestamp
            // The hour is the offset from the Calendar that ignoreTimeInADay returns, floored to
            // whole hours: 5_400_000 ms gives 1.
            val ignoreTimeInADay = TPTimeUtils.ignoreTimeInADay(timestamp)
            return String.format(
                Locale.getDefault(),
                BaseApplication.BASEINSTANCE.getString(R.string.people_capture_list_group_formatter),
                (timestamp - ignoreTimeInADay.timeInMillis) / (60 * 60 * 1000)
            )
        }

    /**
     * Cloud clips use the stored duration. Other clips use end minus start, truncated to Int.
     */
    val recordDuration: Int
        get() = if (fromCloud) (duration).toInt() else (videoEndTimestamp - videoStartTimestamp).toInt()

    val recordTimestamp: Long
        get() = if (fromCloud) baseStartTimestamp else videoStartTimestamp

    fun toCloudStorageEvent(): CloudStorageEvent {
        // The event always starts at videoStartTimestamp, while the base timestamp goes into
        // mVideoTimeStamp. Calling checkStartTimestamp first changes both start and duration here.
        return CloudStorageEvent(videoStartTimestamp, recordDuration, path).apply {
            mStrFileSize = this@PeopleCaptureBean.fileSize
            mBaseUrl = this@PeopleCaptureBean.baseUrl ?: ""
            mVideoTimeStamp = baseStartTimestamp
            coverImgpath = captureUrl
            mEncryptKey = encryptKeyId
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(captureId)
        dest.writeString(captureUrl)
        dest.writeLong(captureTimestamp)
        dest.writeLong(videoStartTimestamp)
        dest.writeLong(videoEndTimestamp)
        dest.writeLong(baseStartTimestamp)
        dest.writeString(baseUrl)
        dest.writeString(fileSize)
        dest.writeString(encryptKeyId)
        dest.writeInt(frequency)
        dest.writeLong(duration)
        dest.writeString(path)
    }

    /**
     * Passing other first yields the sign of this minus other, so captures sort oldest first. For
     * example, 2_000 against 1_000 gives 1.
     */
    override fun compareTo(other: PeopleCaptureBean): Int {
        return compareTimestamp(other.captureTimestamp, this.captureTimestamp)
    }

    /**
     * Named CREATOR so Android's Parcelable machinery can find it and rebuild instances through
     * the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<PeopleCaptureBean> {
        override fun createFromParcel(parcel: Parcel): PeopleCaptureBean {
            return PeopleCaptureBean(parcel)
        }

        override fun newArray(size: Int): Array<PeopleCaptureBean?> {
            return arrayOfNulls(size)
        }
    }
}
