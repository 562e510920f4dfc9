package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * MeshClientBean类
 *
 */

data class MeshClientBean(
    val mac: String? = null,
    @c_2("cap_al_mac")
    val capAlMac: String? = null,
    val ssid: String? = null,
    )
