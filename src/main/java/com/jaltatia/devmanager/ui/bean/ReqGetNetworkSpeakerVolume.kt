package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Same "do" shape as the status request, but nested under audioConfig.
 */
data class ReqGetNetworkSpeakerVolume(
    @c_2("audio_config")
    val audioConfig: ReqGetNetworkSpeakerVolumeWrapper? = null
) : Method("do")
