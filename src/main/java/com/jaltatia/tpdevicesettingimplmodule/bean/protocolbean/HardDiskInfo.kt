package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * One disk of a device's "hd_info" or "sd_info" list, keyed by the disk's name: the values the
 * storage list is built from (SettingManagerContext reads the same keys), the SD quota card's
 * video and picture parts included.
 */
data class HardDiskInfo(
    @SerializedName("disk_name")
    val diskName: String? = null,
    @SerializedName("rw_attr")
    val rwAttr: Int = 0,
    val status: Int = 0,
    @SerializedName("free_space")
    val freeSpace: Long = 0L,
    @SerializedName("total_space")
    val totalSpace: Long = 0L,
    @SerializedName("detect_status")
    val detectStatus: Int = 0,
    @SerializedName("record_duration")
    val recordDuration: Long = 0L,
    @SerializedName("record_free_duration")
    val recordFreeDuration: Long = 0L,
    @SerializedName("record_start_time")
    val recordStartTime: Long = 0L,
    @SerializedName("loop_record_status")
    val loopRecordStatus: Boolean = false,
    val loop: Boolean = false,
    @SerializedName("almost_full")
    val almostFull: Boolean = false,
    @SerializedName("write_protect")
    val writeProtect: Boolean = false,
    @SerializedName("video_total_space")
    val videoTotalSpace: Long = 0L,
    @SerializedName("video_free_space")
    val videoFreeSpace: Long = 0L,
    @SerializedName("picture_total_space")
    val pictureTotalSpace: Long = 0L,
    @SerializedName("picture_free_space")
    val pictureFreeSpace: Long = 0L
)
