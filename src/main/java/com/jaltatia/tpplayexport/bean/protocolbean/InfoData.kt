/*
 * Wraps an InfoDataBean under the info_data key, defaulting to null when it is not given.
 */
package com.jaltatia.tpplayexport.bean.protocolbean

import com.jaltatia.tplibcomm.bean.InfoDataBean

import com.google.gson.annotations.SerializedName

data class InfoData(
    @SerializedName("info_data")
    val infoDataBean: InfoDataBean? = null
)
