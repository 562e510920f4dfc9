/*
 * Collects per-channel speaker volumes under result, as NetworkSpeakerVolumeBean entries.
 */
package com.jaltatia.devmanager.ui.bean

import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerVolumeBean

data class RespGetNetworkSpeakerVolumeBean(
    val result: List<NetworkSpeakerVolumeBean>? = null
)
