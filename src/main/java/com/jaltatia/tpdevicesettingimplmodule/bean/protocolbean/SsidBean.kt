/*
 * A single-field JSON body that carries a non-null ssid string under the ssid key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class SsidBean(
    @SerializedName("ssid")
    val ssid: String,
)
