/*
 * Groups hard-disk and SD beans with a string-keyed video map; unannotated video serializes under
 * its own name.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class StorageAssistantInfo(
    @field:SerializedName("harddisk_manage")
    val hardDiskManage: HardDiskManage? = null,
    @field:SerializedName("sd_manage")
    val sdManage: SDManager? = null,
    val video: Map<String, VideoInfo>? = null
)
