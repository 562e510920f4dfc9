/*
 * Gson reads the OldP2P and P2P JSON keys into these nullable integers.
 */
package com.jaltatia.tplibcomm.bean

import com.google.gson.annotations.SerializedName

data class DataStatisticsP2PConfig(
    @SerializedName("OldP2P")
    val oldP2P: Int? = null,
    @SerializedName("P2P")
    val p2p: Int? = null
)
