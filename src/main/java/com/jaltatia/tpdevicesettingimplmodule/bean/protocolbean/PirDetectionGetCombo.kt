/*
 * Sends Method("get") with a "pir_detection" map of string keys to string lists.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PirDetectionGetCombo(
    @SerializedName("pir_detection")
    val pirDetection: Map<String, List<String>>? = null
) : Method("get")
