/*
 * Holds an optional InfoDataBean read from the info_data key, null when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.tplibcomm.bean.InfoDataBean

import com.google.gson.annotations.SerializedName

data class LteManagerBean (
    @SerializedName("info_data") val infoData: InfoDataBean? = null
)
