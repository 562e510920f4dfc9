package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName
import com.jaltatia.text.string.decodeToUTF8

import java.util.ArrayList

data class SsidList(
    @SerializedName("ssid_list")
    val ssidList: List<Map<String, GalriNixBean>>? = null
) {
    /**
     * Returns an empty list when ssidList is null. Decoded SSIDs are written back into the
     * original GalriNixBean objects.
     */
    fun transToList(): ArrayList<GalriNixBean> {
        val galriNixBeanList = ArrayList<GalriNixBean>()
        ssidList?.let {
            it.forEach { map ->
                // Only the first "ssid_list_" entry of each map is taken
                for (entry in map.entries) {
                    if (entry.key.startsWith("ssid_list_")) {
                        try {
                            // Checks that the key ends in a number; "ssid_list_" is 10 characters,
                            // so "ssid_list_3" gives "3". A non-numeric suffix skips that map.
                            entry.key.substring(10).toInt()
                            entry.value.apply {
                                // A null SSID becomes an empty string.
                                this.ssid = ssid?.decodeToUTF8().orEmpty()
                            }.run {
                                galriNixBeanList.add(this)
                            }
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                        break
                    }
                }
            }
        }
        return galriNixBeanList
    }
}
