/*
 * Immutable value holding one device's onboarding details; equality compares every field.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean

data class DeviceBeanForOnboarding(
        val isSupportAp: Boolean,
        val connectTime: Int,
        val deviceMac: String,
        val errorCode: Int,
        val deviceID: Long
)
