/*
 * Model carrying a "smart_data" map of ChannelListGetBean values, passing "do" to the Method
 * superclass.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class BackendFrameStatusReqBean(
    @SerializedName("smart_data") val smartData: Map<String, ChannelListGetBean>
): Method(
    "do"
)
