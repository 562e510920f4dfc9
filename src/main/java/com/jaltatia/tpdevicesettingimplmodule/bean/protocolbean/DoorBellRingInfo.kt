/*
 * Doorbell ring fields that are all nullable, and each defaults to null when the constructor omits
 * it.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DoorBellRingInfo(
    val enabled: String? = null,
    val volume: Int? = null,
    val type: Int? = null,
    val id: String? = null,
)
