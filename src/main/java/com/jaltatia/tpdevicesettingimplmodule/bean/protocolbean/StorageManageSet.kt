/*
 * Extends Method with "set", carrying the same optional hard-disk and SD beans as
 * StorageAssistantInfo.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class StorageManageSet(
    @field:SerializedName("harddisk_manage")
    val hardDiskManage: HardDiskManage? = null,
    @field:SerializedName("sd_manage")
    val sdManage: SDManager? = null
) : Method("set")
