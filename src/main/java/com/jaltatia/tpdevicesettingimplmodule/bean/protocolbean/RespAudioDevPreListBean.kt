/*
 * Turns a preset audio library into ringtone adjustment beans, taking at most one entry from each
 * map in the library list.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean
import app.fileutil.getRingtoneBase
import com.google.gson.annotations.SerializedName

data class RespAudioDevPreListBean(
    @SerializedName("audio_lib") val audioLib: AudioLibListDevPreBean?
) {
    /**
     * Builds a new list on each call; a null library or null list gives an empty result, and the
     * name stays null when absent.
     */
    fun transTo(): ArrayList<AudioRingtoneAdjustBean> {
        val ringtoneAdjustList = arrayListOf<AudioRingtoneAdjustBean>()

        audioLib?.audioLibDevPre?.forEach {
            // only the first "file_" entry of each map is taken
            for (ringtoneList in it) {
                if (ringtoneList.key.startsWith("file_")) {
                    try {
                        // Parses the suffix only to check that it is numeric: "file_3" passes,
                        // while "file_x" throws and the map is skipped.
                        ringtoneList.key.substring(5).toInt()

                        val ringtoneInfoBean = ringtoneList.value

                        ringtoneAdjustList.add(
                            AudioRingtoneAdjustBean(
                                ringtoneInfoBean.getRingtoneBase(),
                                ringtoneInfoBean.id?.decodeToUTF8() ?: "",
                                ringtoneInfoBean.name?.decodeToUTF8()
                            )
                        )
                        break
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        // A malformed first key ends the scan of that map, so later keys in it are
                        // not tried.
                        break
                    }
                }
            }
        }


        return ringtoneAdjustList
    }
}
