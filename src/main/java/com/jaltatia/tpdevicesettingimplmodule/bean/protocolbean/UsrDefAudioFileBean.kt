/*
 * Holds one audio file's id and name and converts it into a UserDefineAudioBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdevicesettingimplmodule.bean.UserDefineAudioBean

data class UsrDefAudioFileBean(
    val id: Int,
    val name: String? = null
) {
    fun toUserDefineAudioBean(): UserDefineAudioBean {
        // A null name stays null; any other name is passed through decodeToUTF8 first.
        return UserDefineAudioBean(id, name?.decodeToUTF8())
    }
}
