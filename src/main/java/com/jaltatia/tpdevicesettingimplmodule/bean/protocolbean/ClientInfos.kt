/*
 * Reads a ClientBean from "client_info" alongside an integer "error_code"; both default to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ClientInfos(
    @SerializedName("client_info")
    val clientInfo: ClientBean? = null,
    @SerializedName("error_code")
    val errorCode: Int? = null
)
