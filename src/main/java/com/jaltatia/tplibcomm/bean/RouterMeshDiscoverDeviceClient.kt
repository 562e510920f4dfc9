/*
 * One meshUnit entry of a discovered device, keyed by capAlMac and holding its network info list.
 */
package com.jaltatia.tplibcomm.bean

import java.util.ArrayList

data class RouterMeshDiscoverDeviceClient(
        val capAlMac: String = "",
        val networkInfoList: ArrayList<RouterMeshDiscoverDeviceNetworkInfo>
)
