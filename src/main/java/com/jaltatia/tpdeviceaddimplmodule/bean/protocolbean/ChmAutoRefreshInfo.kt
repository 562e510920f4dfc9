/*
 * Gson model of an auto-refresh result, holding the lists of added and probed devices, the
 * discover_finished value, bandwidth and error_code.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every field has a default, so keys missing from the JSON are left as empty lists, zero or an
 * empty string.
 */
data class ChmAutoRefreshInfo(
    @SerializedName("added_list")
    val addedList: ArrayList<AddedList> = arrayListOf(),
    @SerializedName("probe_list")
    val probeList: ArrayList<ProbeList> = arrayListOf(),
    @SerializedName("discover_finished")
    val discoverFinished: Int = 0,
    val bandwidth:String = "",
    @SerializedName("error_code")
    val errorCode: Int = 0
)
