package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

/**
 * 铃声
 */
data class RingtoneItem(val name: String, val id: String) {
}
