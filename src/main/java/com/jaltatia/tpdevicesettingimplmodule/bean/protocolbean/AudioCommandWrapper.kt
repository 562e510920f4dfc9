package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * audioCommandInfo is nullable but has no default, so callers must pass it, even as null.
 */
data class AudioCommandWrapper(@c_2("audio_command_info") val audioCommandInfo: AudioCommandInfoBean?)
