/*
 * Gson response with an error_code and an optional video map from string keys to maps of string
 * values.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class VideoCapabilityConfResponseBean(
    @SerializedName("error_code")
    val errorCode: Int,
    val video: Map<String, Map<String, String>>? = null
)
