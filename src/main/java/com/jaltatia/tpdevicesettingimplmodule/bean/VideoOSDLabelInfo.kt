/*
 * Integer x/y position plus a mutable enabled flag, defaulting to zero and false.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class VideoOSDLabelInfo(
    val xCoordinate: Int = 0,
    val yCoordinate: Int = 0,
    var enabled: Boolean = false
)
