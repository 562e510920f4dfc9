/*
 * Holds flags for supported lamp and white-light features plus a night vision mode value,
 * defaulting to false and 0.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class ImageCapability(
    var supportSupplementLamp: Boolean = false,
    var supportSmartWhiteLamp: Boolean = false,
    var supportInfraredLamp: Boolean = false,
    var supportWhiteLamp: Boolean = false,
    var supportSmartWtl: Boolean = false,
    var supportSmartWtlDigitalLevel: Boolean = false,
    var supportedNightVisionMode: Int = 0
)
