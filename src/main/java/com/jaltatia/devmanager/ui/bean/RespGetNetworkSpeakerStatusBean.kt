/*
 * Holds per-channel audio results from the result key, each entry with its own error code.
 */
package com.jaltatia.devmanager.ui.bean

data class RespGetNetworkSpeakerStatusBean(
    val result: List<RespNetworkSpeakerAudioBean>? = null
)
