package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * OSD check of one NVR channel (NVR detection): false when the channel's OSD is not set as it
 * should be.
 */
data class ChnOSDStatus(
    val chnID: Int,
    val osdStatus: Boolean
)
