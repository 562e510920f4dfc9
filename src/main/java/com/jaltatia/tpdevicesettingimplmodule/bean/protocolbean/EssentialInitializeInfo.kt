/*
 * Maps the JSON key initialize_status to a nullable Int, null when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class EssentialInitializeInfo (
    @SerializedName("initialize_status")
    val initializeStatus: Int? = null
)
