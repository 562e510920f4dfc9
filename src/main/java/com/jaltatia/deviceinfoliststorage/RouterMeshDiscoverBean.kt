/*
 * Turns a device found by mesh discovery into a DeviceBean. setDiscoverInfo maps the discovered
 * type code to a main type and a sub type, and builds a display alias from the MAC. It passes
 * these, with the base bean's current ID, IP and QR code, to setBaseInfo, setSettingInfo and
 * setModel. The raw type, MAC and model name are then kept in this bean's own fields.
 */
package com.jaltatia.deviceinfoliststorage

import java.util.Locale

class RouterMeshDiscoverBean : DeviceBean() {

    //原始数据中type，meshDiscover包中deviceType
    var deviceType = 0

    var macAddress = ""

    var modelName = ""

    var extraInfo = ""

    fun setDiscoverInfo(type: Int, meshDiscoverMac: String, meshDiscoverModelName: String) {
        //由发现的设备类型换算设备主类型和子类型
        val mainType = when (type) {
            24 -> 1
            5, 49, 55, 56 -> 0
            60 -> 12
            else -> 9
        }
        val subType = when (type) {
            5 -> 0
            24 -> 3
            49 -> 11
            60 -> 12
            55 -> 13
            56 -> 10
            else -> 9
        }

        // Separators are stripped before slicing, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff",
        // and substring(8) keeps "eeff", which is upper-cased into the alias suffix; a MAC shorter
        // than eight characters after stripping makes substring throw.
        val mac = meshDiscoverMac.replace("-", "").replace(":", "")
        val alias = mac.substring(8).run {
            when (type) {
                24, 5 -> "MERCURY_IPC_${this.toUpperCase(Locale.US)}"
                49, 56 -> "MERCURY_DB_${this.toUpperCase(Locale.US)}"
                60 -> "MERCURY_SL${this.toUpperCase(Locale.US)}"
                55 -> "MERCURY_ROBOT_${this.toUpperCase(Locale.US)}"
                1 -> "MERCURY_${this.toUpperCase(Locale.US)}"
                else -> "MERCURY_${this.toUpperCase(Locale.US)}"
            }
        }
        val deviceID = getDeviceID()
        val ip = getIP()
        val qrCode = getQRCode()
        val model = meshDiscoverModelName

        setBaseInfo(
            deviceID, mainType, subType, model, ip, qrCode, "", true, true, false, false,
            false, false, false, false, false, false, false, alias, false, false, false, false, false, false, false,
            false, false, false, false, false, false, false, 0, "", false, false, false, false, false, false, false,
            false, 0, false, false, false, false, false, false, false, false, false, false, false, false, false,
            false
        )
        setSettingInfo("", "", 0, meshDiscoverMac, 0, "", "", "")
        setModel(model)

        this.deviceType = type
        // Unlike the raw value passed to setSettingInfo, the stored MAC is upper-cased but keeps
        // its separators.
        this.macAddress = meshDiscoverMac.toUpperCase(Locale.US)
        this.modelName = meshDiscoverModelName
    }

    companion object
}
