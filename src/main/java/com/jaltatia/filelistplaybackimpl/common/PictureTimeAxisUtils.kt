/*
 * Holds helpers for picture-timeline files: a path pattern, a JPEG save through a native library
 * loaded when the object is first used, and a per-day start timestamp kept in shared storage.
 */
package com.jaltatia.filelistplaybackimpl.common

import android.content.Context
import com.jaltatia.media.jni.TPAVFrame
import com.jaltatia.storage.SPUtils
import com.jaltatia.util.TPTimeUtils
import app.common.StoragePaths
import java.io.File

internal object PictureTimeAxisUtils {

    init {
        System.loadLibrary("IPCCloudStorage")
    }

    /**
     * Filled with String.format: one integer folder, then a file name built from a string and two
     * integers.
     */
    val PATH_PATTERN: String =
        StoragePaths.PICTURE_TIME_AXIS + File.separator + "%d" + File.separator + "%s_%d_%d.jpg"

    external fun nativeSaveTPAvFrameAsJpg(frame: Long, path: String): Int

    fun saveFrameAsJpg(tpAvFrame: TPAVFrame, targetUrl: String) {
        tpAvFrame.syncToNative()
        nativeSaveTPAvFrameAsJpg(tpAvFrame.getNativeAVFramePointer(), targetUrl)
    }

    // Returns the start timestamp stored for the day, device and channel; stores the given one if none is stored yet
    fun isStartTimestamp(context: Context, timestamp: Long, deviceId: String, channel: Int): Long {
        // Two timestamps that format to the same day share one key for a given device and channel.
        // A stored 0 counts as absent, so the first call that finds 0 stores and returns its own
        // timestamp.
        val date = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone("yyyy-MM-dd").format(timestamp)
        val key = String.format(
            "date%s_deviceID%s_channelID%d_start_timestamp",
            date,
            deviceId,
            channel
        )
        val startTimestamp = SPUtils.getLong(context, key, 0)

        if (startTimestamp != 0L) {
            return startTimestamp
        } else {
            SPUtils.putLong(context, key, timestamp)
            return timestamp
        }
    }
}
