/*
 * Network level of the discovery tree, linking an SSID and its flags to the reInfoList entries
 * beneath it.
 */
package com.jaltatia.tplibcomm.bean

import java.util.ArrayList

data class RouterMeshDiscoverDeviceNetworkInfo(
        val uplinkType: Int,
        val ssid: String,
        val encrypted: Int,
        val reInfoList: ArrayList<RouterMeshDiscoverDeviceReInfo>
)
