/*
 * Maps the "set_ap_status" object into setApStatus, which is null when absent; unlike the request
 * classes, it extends no Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WlanSet(
    @SerializedName("set_ap_status")
    val setApStatus: SetApStatus? = null
)
