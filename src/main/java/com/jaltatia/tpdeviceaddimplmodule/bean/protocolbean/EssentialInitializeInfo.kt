/*
 * Carries the initialize_status string, which DoorbellRingInfo nests under its
 * essential_initialize key.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class EssentialInitializeInfo(
    @SerializedName("initialize_status")
    val initializeStatus: String? = null
)
