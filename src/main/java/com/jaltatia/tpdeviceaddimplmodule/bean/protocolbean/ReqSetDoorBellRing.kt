package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

//doorbell
data class ReqSetDoorBellRing(
    @c_2("doorbell_ring")
    val doorbellRing: DoorbellRingInfo? = null
) : Method("set")
