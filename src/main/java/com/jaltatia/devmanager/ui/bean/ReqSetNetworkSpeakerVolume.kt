/*
 * The top-level volume request: it nests the volume-set wrapper under audio_config and extends
 * Method with "do".
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class ReqSetNetworkSpeakerVolume(
    @field:SerializedName("audio_config") val audioConfig: ReqSetNetworkSpeakerVolumeWrapper? = null
) : Method("do")
