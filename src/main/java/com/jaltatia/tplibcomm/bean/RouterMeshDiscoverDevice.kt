/*
 * Root of a nested discovery model, where each device's meshUnit list holds clients, network info,
 * reInfo entries and finally BSS readings.
 */
package com.jaltatia.tplibcomm.bean

import java.util.ArrayList

data class RouterMeshDiscoverDevice(
        val type: Int = 0,
        val mac: String = "",
        val modelName: String = "",
        val meshUnit: ArrayList<RouterMeshDiscoverDeviceClient>
)
