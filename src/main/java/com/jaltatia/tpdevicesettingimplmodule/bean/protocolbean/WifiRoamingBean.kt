/*
 * Gson-mapped holder that puts WifiRoamingInfoBean under the "wifi_roaming" key; it is null when
 * that key is absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WifiRoamingBean(
    @SerializedName("wifi_roaming")
    val wifiRoaming: WifiRoamingInfoBean? = null
)
