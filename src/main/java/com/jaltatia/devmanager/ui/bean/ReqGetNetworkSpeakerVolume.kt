/*
 * Volume read request that passes "do" to Method and puts its body under audio_config.
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class ReqGetNetworkSpeakerVolume(
    @SerializedName("audio_config")
    val audioConfig: ReqGetNetworkSpeakerVolumeWrapper? = null
) : Method("do")
