/*
 * Request body that nests a DoorBellRingBean under JSON key "doorbell_ring" and passes "set" to
 * Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DoorBellRingSet(
    @SerializedName("doorbell_ring")
    val doorBellRing: DoorBellRingBean
): Method("set")
