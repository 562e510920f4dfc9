/*
 * Carries Markers keyed by string under "people_detection", with Method given "set".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class HumanoidMarkersSet(
    @SerializedName("people_detection")
    val peopleDetection: Map<String, Markers>? = null
):Method("set")
