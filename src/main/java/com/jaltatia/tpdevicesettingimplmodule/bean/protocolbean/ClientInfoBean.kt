/*
 * Describes one client by its "connect_type" plus ip, model and uuid strings, all nullable.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ClientInfoBean(
    @SerializedName("connect_type")
    val connectType: String? = null,
    val ip: String? = null,
    val model: String? = null,
    val uuid: String? = null
)
