/*
 * Gson-mapped request whose network field goes under the "network" key; passes "get" to Method.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class WifiConnectionGet(
    @SerializedName("network")
    val network: WifiConnectionBean? = null
) : Method("get")
