package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

//doorbell
data class ReqSetDoorBellRing(
    @SerializedName("doorbell_ring")
    val doorbellRing: DoorbellRingInfo? = null
) : Method("set")
