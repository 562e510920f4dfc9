/*
 * Reply to a speaker volume change: an optional list of per-channel results.
 */
package com.jaltatia.devmanager.ui.bean

data class RespSetNetworkSpeakerVolume(
    val result: List<RespSetNetworkSpeakerVolumeBean>? = null
)
