/*
 * Request body sending string-keyed port management settings with the set method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class POESetPortMode(
    val poe: Map<String, PortManage>? = null
) : Method("set")
