/*
 * Gson-mapped holder for the audio_lib_dev_pre list of string-keyed ringtone maps; the list may be
 * null.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName

data class AudioLibListDevPreBean(
    @SerializedName("audio_lib_dev_pre")
    val audioLibDevPre: List<Map<String, DevRingtoneBean>>?
)
