/*
 * Maps the response's wlan_host_2g, wlan_sta_list_2g and wlan_wds_2g_status objects, each null
 * when absent. getWlanStaList2G turns the list of maps into a flat list of stations.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WirelessRes constructor(
    @SerializedName("wlan_host_2g")
    val wlanHost2g: WlanHost2g? = null,
    @SerializedName("wlan_sta_list_2g")
    val wlanStaList2GList: List<Map<String, WlanStaList2G>>? = null,
    @SerializedName("wlan_wds_2g_status")
    val wlanWds2GStatus: WlanWds2GStatus? = null
) {

    fun getWlanStaList2G(): List<WlanStaList2G> {
        val list = ArrayList<WlanStaList2G>()
        wlanStaList2GList?.forEach { map ->
            // Only the first "sta_" entry of each map is considered
            for ((key, value) in map) {
                if (key.startsWith("sta_")) {
                    try {
                        // The parse only checks the suffix after "sta_": "sta_3" is added, while
                        // "sta_x" is logged and skipped.
                        key.substring(4).toInt()
                        list.add(WlanStaList2G(value.signal))
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    break
                }
            }
        }
        // Empty when wlanStaList2GList is null or no map has a "sta_" key.
        return list
    }
}
