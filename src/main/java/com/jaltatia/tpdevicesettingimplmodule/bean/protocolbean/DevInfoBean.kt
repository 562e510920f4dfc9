/*
 * Holds one optional MAC string that Gson reads from JSON key "mac".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class DevInfoBean(val mac: String? = null)
