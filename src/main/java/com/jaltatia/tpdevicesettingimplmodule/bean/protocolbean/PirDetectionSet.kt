/*
 * Carries a string-keyed PirDetectionBean map under "pir_detection", passing "set" to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class PirDetectionSet(
    @SerializedName("pir_detection")
    val pirDetection: Map<String, PirDetectionBean>? = null
) : Method("set")
