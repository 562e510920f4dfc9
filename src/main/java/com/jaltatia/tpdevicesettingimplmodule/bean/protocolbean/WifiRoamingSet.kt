/*
 * Request that passes "set" to Method and sends a WifiRoamingBean under "wlan", the same shape the
 * response uses.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class WifiRoamingSet(
    val wlan: WifiRoamingBean? = null
) : Method("set")
