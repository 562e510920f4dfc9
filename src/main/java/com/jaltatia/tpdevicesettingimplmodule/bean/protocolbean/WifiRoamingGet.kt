/*
 * Request that passes "get" to Method and sends a CommonGetBean under the field name "wlan", which
 * Gson uses as the key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class WifiRoamingGet(
    val wlan: CommonGetBean? = null
) : Method("get")
