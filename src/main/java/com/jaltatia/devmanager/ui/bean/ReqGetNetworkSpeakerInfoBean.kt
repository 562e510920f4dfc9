/*
 * Query body whose type and dev_type fields default to the strings "0" and "1".
 */
package com.jaltatia.devmanager.ui.bean

import com.google.gson.annotations.SerializedName

data class ReqGetNetworkSpeakerInfoBean(
    val type: String = "0",
    @SerializedName("dev_type")
    val devType: String = "1"
)
