/*
 * Request body that nests a CommonGetBean under JSON key "doorbell_ring" and passes "get" to
 * Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DoorBellRingGet(
    @SerializedName("doorbell_ring")
    val doorBellRing: CommonGetBean
): Method("get")
