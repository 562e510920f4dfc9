package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * MeshClientBean类
 *
 */

data class MeshClientBean(
    val mac: String? = null,
    @SerializedName("cap_al_mac")
    val capAlMac: String? = null,
    val ssid: String? = null,
    )
