/*
 * Response shape that nests a WifiRoamingBean under the field name "wlan", which Gson uses as the
 * key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class WifiRoamingResBean(
    val wlan: WifiRoamingBean? = null
)
