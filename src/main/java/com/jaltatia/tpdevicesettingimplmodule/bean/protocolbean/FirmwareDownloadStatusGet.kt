/*
 * Builds a "get" request for "cloud_status", which by default passes n_2.c("client_info") into a
 * CommonGetBean.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName
import uh.n_2

data class FirmwareDownloadStatusGet (
    @SerializedName("cloud_status")
    val cloudStatus: CommonGetBean = CommonGetBean(n_2.c("client_info"))
) : Method("get")
