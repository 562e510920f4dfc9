/*
 * Maps the same "cloud_status" key to GetCloudStatusRes instead, null when absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetPluginStatusRes(
        @SerializedName("cloud_status")
        val cloudStatus: GetCloudStatusRes?=null
)
