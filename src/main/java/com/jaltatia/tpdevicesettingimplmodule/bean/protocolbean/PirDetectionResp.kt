/*
 * Holds a Gson-decoded reply: an error code plus a map of PirDetectionBean entries keyed by
 * string.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PirDetectionResp(
    @SerializedName("error_code")
    val errorCode: Int? = null,
    @SerializedName("pir_detection")
    val pirDetection: Map<String, PirDetectionBean>? = null
)
