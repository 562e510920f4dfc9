/*
 * Turns a parsed audio library list into AudioRingtoneAdjustBean items, taking at most one entry
 * from each map in the list.
 */
package com.jaltatia.tpplayimplement.ui.bean

import com.google.gson.annotations.SerializedName
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean

data class RespAudioDevPreListBean(
    @SerializedName("audio_lib")
    val audioLib: AudioLibListDevPreBean?
) {
    /**
     * Returns an empty list when audioLib or its list is null, and a map with no "file_" key adds
     * nothing.
     */
    fun transTo(): ArrayList<AudioRingtoneAdjustBean> {
        val resultList = ArrayList<AudioRingtoneAdjustBean>()
        audioLib?.audioLibDevPre?.let { list ->
            list.forEach { map ->
                // Only the first "file_" entry of each map is taken
                for (entry in map.entries) {
                    if (entry.key.startsWith("file_")) {
                        try {
                            // Throws if the suffix after "file_" is not numeric
                            entry.key.substring(5).toInt()
                            // The first argument is the numeric id shifted right by 12 bits, e.g.
                            // id "8192" gives 2, and a null id gives 0; a non-numeric id throws
                            // NumberFormatException and is handled like a bad key.
                            val resultBean = AudioRingtoneAdjustBean(
                                ((entry.value.id?.toInt() ?: 0) shr 12),
                                entry.value.id?.decodeToUTF8() ?: "",
                                entry.value.name?.decodeToUTF8()
                            )
                            resultList.add(resultBean)
                            break
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            // After a failure, scanning of this map stops, so a later valid
                            // "file_" key in the same map is not tried.
                            break
                        }
                    }
                }
            }
        }

        return resultList
    }
}
