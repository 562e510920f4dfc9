/*
 * Request body that nests a DoorBellRingBean under JSON key "doorbell_ring" and passes "do" to
 * Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DoorBellRingDo(
    @SerializedName("doorbell_ring")
    val doorBellRing: DoorBellRingBean
): Method("do")
