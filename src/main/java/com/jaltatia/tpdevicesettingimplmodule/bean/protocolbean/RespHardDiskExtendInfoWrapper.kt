/*
 * Wraps the hd_extend JSON object; the default leaves it null when the key is absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class RespHardDiskExtendInfoWrapper(
    @SerializedName("hd_extend")
    val hdextend: ReqHardDiskExtendInfoBean? = null
)
