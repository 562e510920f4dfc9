/*
 * Request passing "get" to Method; cloud_status defaults to null, which default Gson output omits.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqGetPluginStatus(
    @SerializedName("cloud_status")
    val cloudStatus: GetCloudStatus? = null

) : Method("get")
