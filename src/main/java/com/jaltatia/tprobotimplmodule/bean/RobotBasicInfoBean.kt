/*
 * Holds a device's identity, model and version properties in one mutable data class.
 */
package com.jaltatia.tprobotimplmodule.bean

/**
 * Each field defaults to empty or zero, allowing construction with no arguments.
 */
data class RobotBasicInfoBean(
    var mac: String = "",
    var deviceAlias: String = "",
    var deviceName: String = "",
    var deviceInfo: String = "",
    var swVersion: String = "",
    var hwVersion: String = "",
    var deviceModel: String = "",
    var deviceType: String = "",
    var features: Int = 0,
    var barcode: String = "",
    var manufacturerName: String = "",
    var mobileAccess: Int = 0,
    var mcuSwVersion: String = ""
)
