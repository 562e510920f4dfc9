/*
 * Groups a GetClientBean under "get_client" and a string under "get_client_num"; both default to
 * null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ClientInfo(
    @SerializedName("get_client")
    val getClient: GetClientBean? = null,
    @SerializedName("get_client_num")
    val getClientNum: String? = null
)
