package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * The "harddisk_manage" section of a device request or reply: the names asked for in a get, the
 * device a "do" is meant for, and the disk list, loop flags and extra-long storage that come back.
 */
data class HardDiskManage(
    @SerializedName("name")
    val keyList: List<String>? = null,
    val mDeviceID: String? = null,
    @SerializedName("harddisk")
    val hardDisk: Loop? = null,
    @SerializedName("hd_info")
    val hardDiskInfo: List<Map<String, HardDiskInfo>>? = null,
    @SerializedName("extra_long_storage")
    val extraLongStorage: ExtraLongStorageInfoBean? = null
)
