/*
 * Turns a user-defined audio library into ringtone adjustment beans, taking at most one numbered
 * "file_" entry from each map in the list.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean
import app.fileutil.getRingtoneBase
import com.google.gson.annotations.SerializedName

data class RespAudioUsrDefListBean(
    @SerializedName("audio_lib") val audioLib: AudioLibListUsrDefBean?
) {
    /**
     * Walks the maps the same way as the preset list, but a missing name becomes an empty string
     * rather than null; a null library gives an empty list.
     */
    fun transTo(): ArrayList<AudioRingtoneAdjustBean> {
        val ringtoneAdjustList = arrayListOf<AudioRingtoneAdjustBean>()

        audioLib?.audioLibUsrDef?.forEach {
            // only the first "file_" entry of each map is taken
            for (ringtoneList in it) {
                if (ringtoneList.key.startsWith("file_")) {
                    // For "file_12", substring(5) gives "12"; any non-numeric suffix throws and is
                    // caught below.
                    try {
                        ringtoneList.key.substring(5).toInt() // just judge

                        val ringtoneInfoBean = ringtoneList.value

                        ringtoneAdjustList.add(
                            AudioRingtoneAdjustBean(
                                ringtoneInfoBean.getRingtoneBase(),
                                ringtoneInfoBean.id?.decodeToUTF8() ?: "",
                                ringtoneInfoBean.name?.decodeToUTF8() ?: ""
                            )
                        )
                        break
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        // Breaking here drops the whole map, even if a later key in it is well
                        // formed.
                        break
                    }
                }
            }
        }


        return ringtoneAdjustList
    }
}
