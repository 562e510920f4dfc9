package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

/**
 *  The bean for reboot port of setting module
 */
data class RebootPortBean(
    val reboot: Map<String, String>
)
