/*
 * Gson model holding an optional list of maps from string keys to DevRingtoneBean entries.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class AudioLibListUsrDefBean(
    @SerializedName("audio_lib_usr_def")
    val audioLibUsrDef: List<Map<String, DevRingtoneBean>>?,
)
