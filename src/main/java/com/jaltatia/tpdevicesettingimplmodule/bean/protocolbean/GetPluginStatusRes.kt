package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Same "cloud_status" key as GetPluginDownloadInfo, but typed as GetCloudStatusRes.
 */
data class GetPluginStatusRes(
        @c_2("cloud_status")
        val cloudStatus: GetCloudStatusRes?=null
)
