/*
 * Gson mapping of the "default_ap" object into a DefaultApInfoBean, which is null when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WlanBean(
    @SerializedName("default_ap")
    val defaultAp: DefaultApInfoBean? = null
)
