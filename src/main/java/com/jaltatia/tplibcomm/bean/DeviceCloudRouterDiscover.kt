/*
 * Plain holder for one device record's identity, address, model and added state, with no behaviour
 * of its own.
 */
package com.jaltatia.tplibcomm.bean

/**
 * Unknown numbers default to -1 and text to empty, but featureType, username and devModel have no
 * defaults and must be passed; only port and isAdded can change afterwards.
 */
class DeviceCloudRouterDiscover(
    val mac: String = "",
    val id: Long = -1,
    var port: Int = 0,
    val subType: Int = -1,
    val alias: String = "",
    val ip: String = "",
    val type: Int = -1,
    var isAdded: Boolean = false,
    val qrCode: String = "",
    val activateType: Int = -1,
    val featureType: Int,
    val username: String,
    val devModel: String,
    val uuid: String = ""
)
