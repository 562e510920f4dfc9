/*
 * Nests an AudioCommandInfoBean under the JSON key audio_command_info, and that value may be null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class AudioCommandWrapper(@SerializedName("audio_command_info") val audioCommandInfo: AudioCommandInfoBean?)
