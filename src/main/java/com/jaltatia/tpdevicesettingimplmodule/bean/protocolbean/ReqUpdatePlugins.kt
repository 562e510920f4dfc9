/*
 * Update-plugins request that takes method "do" from Method, with an optional cloud_config payload
 * that defaults to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ReqUpdatePlugins(
    @SerializedName("cloud_config")
    val cloudConfig : CloudConfig?=null
):Method("do")
