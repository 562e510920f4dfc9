/*
 * Pairs an overall firmware flag with a per-channel status list.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import java.util.ArrayList

data class FirmwareStatus(
    val firmwareStatus: Boolean,
    val chnFirmwareStatusList: ArrayList<ChnFirmwareStatus>
)
