/*
 * Groups the BSS readings under one reAlMac, between the network info and BssInfo levels.
 */
package com.jaltatia.tplibcomm.bean

import java.util.ArrayList

data class RouterMeshDiscoverDeviceReInfo(
        val reAlMac: String,
        val bssInfoList: ArrayList<RouterMeshDiscoverDeviceBssInfo>
)
