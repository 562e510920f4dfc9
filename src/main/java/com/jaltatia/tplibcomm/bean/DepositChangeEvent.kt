/*
 * Immutable event holding an integer type, cloud device ID and owner flag.
 */
package com.jaltatia.tplibcomm.bean

data class DepositChangeEvent(
    val eventType: Int = 0,
    val cloudDeviceId: String = "",
    val isOwner: Boolean = false
)
