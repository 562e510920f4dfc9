/*
 * Request that passes "set" to Method and carries a WlanBean under the field name "wlan".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class WlanPwdSet(
    val wlan: WlanBean? = null
) : Method("set")
