/*
 * Passes "do" to the Method superclass and adds a nullable "doorbell_ring" object for Gson.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CheckConnectStatus(
    @SerializedName("doorbell_ring")
    val doorbellRing: DoorbellRing? = null
) : Method("do")
