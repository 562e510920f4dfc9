/*
 * Carries one device's token, address, identity and mesh capability flags, together with its host
 * Wi-Fi lists.
 */
package com.jaltatia.tplibcomm.bean

/**
 * As a data class, equality, hashCode and copy() cover every constructor field, including the two
 * lists that have no defaults.
 */
data class DeviceForMeshAdding(
    var token: String = "",
    var ip: String = "",
    var mac: String = "",
    var deviceId: String = "",
    var alias: String = "",
    var devModel: String = "",
    var username: String = "",
    var featureType: Int = 0,

    var devType: Int = 0,
    var isCloudManage: Boolean = false,
    var isOnline: Boolean = false,
    var isSupportMesh: Boolean = false,
    var isSupportMesh3: Boolean = false,
    val wifiList: List<RouterHostWifiInfo>,

    var routerHyfiExtCount: Int = 0,
    var routerWifiInfoList: List<RouterHostWifiInfo>
)
