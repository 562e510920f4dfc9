package com.jaltatia.tpdevicesettingimplmodule.bean

/**
 * Firmware state of one NVR channel, listed in FirmwareStatus: whether a new release is out.
 */
data class ChnFirmwareStatus(
    val chnID: Int,
    val name: String,
    val firmwareStatus: Boolean
)
