/*
 * Maps string keys to lists of SsidInfo under the JSON key add_ssid_list; the map is non-null in
 * Kotlin.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class UpdateSsidList(@SerializedName("add_ssid_list") val ssidInfo: Map<String, ArrayList<SsidInfo>> )
