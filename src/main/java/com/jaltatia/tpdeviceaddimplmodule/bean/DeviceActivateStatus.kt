/*
 * Pairs a device id string, empty by default, with an activate status that every caller must
 * supply.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean

data class DeviceActivateStatus (
    var deviceId:String = "",
    var activateStatus:Int
        )
