/*
 * Sends Method("set") with a "pir_detection" map of string keys to PirDetectionBean values.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PirDetectionMsgPlanSet(
    @SerializedName("pir_detection")
    val pirDetection: Map<String, PirDetectionBean>? = null
) : Method("set")
