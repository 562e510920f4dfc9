package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * cloudStatus is optional and defaults to null, and the method comes from Method("get").
 */
data class ReqGetPluginStatus(
    @c_2("cloud_status")
    val cloudStatus: GetCloudStatus? = null

) : Method("get")
