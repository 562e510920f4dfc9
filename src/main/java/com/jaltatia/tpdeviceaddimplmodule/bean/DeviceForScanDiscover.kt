/*
 * Mutable record of a device found by scanning, whose capability field is a bitmask of
 * DeviceNetworkType flags. The capability methods set, clear and test bits in it, and
 * getBestAddType picks one add path from the whole mask.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean

import app.adddevice.DeviceNetworkType

data class DeviceForScanDiscover(
    var capability: Int = DeviceNetworkType.NONE.flag,
    var alias: String = "",
    var devModel: String = "",
    var devType: Int = -1,
    var ssid: String = "",
    var mac: String = "",
    var ip: String = "",
    var featureType: Int = 0,
    var activateType: Int = 0,
    var hyfiMainRouterMacList: ArrayList<String> = ArrayList(),
    var uuid: String = "",
) {

    fun isEmptyCapability(): Boolean {
        return capability == DeviceNetworkType.NONE.flag
    }

    /**
     * True when any bit of the type's flag is set; the infix and binds tighter than >, so the mask
     * is applied before the comparison.
     */
    fun isSupportCapability(type: DeviceNetworkType): Boolean {
        return (capability and type.flag > 0)
    }

    fun addCapability(type: DeviceNetworkType) {
        capability = capability or type.flag
    }

    fun removeCapability(type: DeviceNetworkType) {
        capability = capability and type.flag.inv()
    }

    /**
     * Compares the whole mask numerically against each flag in the order MESH, HYFI, DISCOVER; a
     * mask below DISCOVER's flag gives WIFI.
     */
    fun getBestAddType(): DeviceNetworkType {
        return if (capability >= DeviceNetworkType.MESH.flag) {
            DeviceNetworkType.MESH
        } else if (capability >= DeviceNetworkType.HYFI.flag) {
            DeviceNetworkType.HYFI
        } else if (capability >= DeviceNetworkType.DISCOVER.flag) {
            DeviceNetworkType.DISCOVER
        } else {
            DeviceNetworkType.WIFI
        }
    }

    /**
     * Returns the first non-empty of alias, model, then SSID, or null when all three are empty.
     */
    fun getTitle(): String? {
        return when {
            alias != "" -> {
                alias
            }
            devModel != "" -> {
                devModel
            }
            ssid != "" -> {
                ssid
            }
            else -> {
                null
            }
        }
    }
}
