/*
 * Wraps an EssentialInitializeInfo that Gson fills from the essential_initialize JSON key.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DoorbellRingInfo(
    @SerializedName("essential_initialize")
    val essentialInitialize: EssentialInitializeInfo? = null
)
