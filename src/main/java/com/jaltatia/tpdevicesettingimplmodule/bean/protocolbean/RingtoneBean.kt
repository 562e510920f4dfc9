/*
 * Ringtone reply holding the current ringtone info and the items read from the ringtone_item key,
 * which transTo flattens into AudioRingtoneAdjustBean entries.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean

import com.google.gson.annotations.SerializedName

//铃声播放类列表及当前播放音量
data class RingtoneBean(
    //当前播放铃声和音量
    val info: RingtoneInfo? = null,
    //铃声items
    @SerializedName("ringtone_item")
    val ringtoneItem: List<Map<String, RingtoneItem>>? = null,

) {
    fun transTo(): ArrayList<AudioRingtoneAdjustBean> {
        val arrayList = arrayListOf<AudioRingtoneAdjustBean>()
        // Map keys are ignored and every value becomes one entry, so two maps of two items each
        // give four entries, while a null list gives an empty result.
        ringtoneItem?.forEach { itemMap ->
            itemMap.values.forEach { item ->
                arrayList.add(AudioRingtoneAdjustBean(0, item.id, item.name))
            }
        }
        return arrayList
    }
}
