/*
 * Holds a Gson-parsed doorbell reply: a numeric error code plus optional ring settings.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

data class DoorBellResponseBean(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("doorbell_ring")
    val doorBellRing: DoorBellRingBean? = null
)
