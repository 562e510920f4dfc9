package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

/**
 * 设置铃声params
 */
data class RingtoneSet(val ringtone: RingtoneBean) : Method("set")
