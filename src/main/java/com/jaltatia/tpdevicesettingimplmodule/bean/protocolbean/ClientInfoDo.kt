/*
 * Wraps ClientInfo under the "client_info" key in a Method built with "do".
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ClientInfoDo(
    @SerializedName("client_info")
    val clientInfo: ClientInfo? = null
): Method("do")
