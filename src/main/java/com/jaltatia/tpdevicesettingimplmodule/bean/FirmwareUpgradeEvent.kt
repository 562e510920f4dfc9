/*
 * Carries an integer event type and the target cloud device ID.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class FirmwareUpgradeEvent(
    val eventType: Int,
    val cloudDeviceID: String
)
