/*
 * Required parameters for activating a free trial for a card on a device.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class ActivateFreeTrialBean(
    val iccId: String,
    val productId: Int,
    val deviceId: String,
    val deviceName: String
)
