/*
 * Current ringtone state, holding the playing volume and the selected ringtone's name.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class RingtoneInfo(
    //音量
    val volume: Int,
    //铃声名称
    val selected: String,
)
