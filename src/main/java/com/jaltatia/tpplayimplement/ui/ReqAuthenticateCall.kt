/*
 * Saves one option value for a device channel through the device-setting service from
 * ServiceLocator and returns that service's integer result.
 */
package com.jaltatia.tpplayimplement.ui

import app.motor.ServiceLocator

internal class ReqAuthenticateCall(
    private val deviceID: String,
    private val channelID: Int,
    private val option: Int,
    private val value: String,
) {
    suspend operator fun invoke(): Int {
        return ServiceLocator.getDeviceSettingService().saveDeviceOption(deviceID, channelID, option, value, false)
    }
}
