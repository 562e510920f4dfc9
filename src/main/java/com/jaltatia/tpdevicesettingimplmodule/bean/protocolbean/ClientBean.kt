/*
 * Pairs a client list, each entry mapping string keys to ClientInfoBean, with an optional
 * "client_num" count.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ClientBean(
    val client: List<Map<String, ClientInfoBean>>? = null,
    @SerializedName("client_num")
    val clientNum: Int? = null
)
