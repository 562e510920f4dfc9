package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * initializeStatus is text, not a number, and is null when absent.
 */
data class EssentialInitializeInfo(
    @c_2("initialize_status")
    val initializeStatus: String? = null
)
