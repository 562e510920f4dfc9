/*
 * Wraps typed params with a method id for Gson.
 */
package com.jaltatia.tpnetworkutil.bean

import com.google.gson.annotations.SerializedName

data class CloudReqCommonBean<out T>(
    @SerializedName("method")
    val methodID: String,
    @SerializedName("params")
    val params: T)
