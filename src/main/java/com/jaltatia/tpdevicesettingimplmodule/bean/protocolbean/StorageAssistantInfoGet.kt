/*
 * Extends Method with "get"; its mutable fields hold a CommonGetBean for each of hard disk, SD and
 * video.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class StorageAssistantInfoGet(
    @field:SerializedName("harddisk_manage")
    var hardDiskManage: CommonGetBean? = null,
    @field:SerializedName("sd_manage")
    var sdManage: CommonGetBean? = null,
    var video: CommonGetBean? = null
) : Method("get")
