/*
 * Wraps the harddisk_manage JSON object; the wrapper stays null if that key is missing.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class HardDiskExtendInfoResp(
    @SerializedName("harddisk_manage")
    val hardDiskManage: RespHardDiskExtendInfoWrapper? = null
)
