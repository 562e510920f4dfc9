/*
 * Gson wrapper that puts an optional ReqHardDiskExtendInfoBean under the "hd_extend" key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqSetHardDiskExtendStatusWrapper(
        @SerializedName("hd_extend")
        val hdExtendSet: ReqHardDiskExtendInfoBean? = null
)
