/*
 * Gson model holding the "chm_device_discovery" string, declared non-null with no default.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class Chm(
    @SerializedName("chm_device_discovery")
    val chmDeviceDiscovery: String
)
