package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds the nested EssentialInitializeInfo; null when no initialization data is supplied.
 */
data class DoorbellRingInfo(
    @c_2("essential_initialize")
    val essentialInitialize: EssentialInitializeInfo? = null
)
