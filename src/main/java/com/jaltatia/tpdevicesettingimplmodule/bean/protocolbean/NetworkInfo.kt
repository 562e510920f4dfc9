/*
 * Reply that pairs an error code with a nullable network section holding the connection details.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NetworkInfo(
    @SerializedName(value = "error_code")
    val errorCode: Int,
    @SerializedName(value = "network")
    val networkInfoBean: NetworkInfoBean?
)
