/*
 * Reply with an "error_code" and the "multi_ssid" SsidList, both nullable and defaulting to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DevGetGalriNixListResp(
    @SerializedName("error_code")
    val errorCode:Int? = null,
    @SerializedName("multi_ssid")
    val galriNix: SsidList? = null
)
