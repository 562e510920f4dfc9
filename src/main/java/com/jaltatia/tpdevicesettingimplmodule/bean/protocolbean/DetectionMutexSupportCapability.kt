/*
 * Gson wrapper mapping the "capability" object to a DetectionMutexSupportBean, null when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DetectionMutexSupportCapability(
    @SerializedName("capability")
    val detectionMutexSupportBean: DetectionMutexSupportBean? = null
)
