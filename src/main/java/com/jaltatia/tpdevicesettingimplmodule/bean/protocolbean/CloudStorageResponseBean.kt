/*
 * Response with an optional error_code and a cloud_storage map of string keys to CommonSchedule
 * values; both default to null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CloudStorageResponseBean(
    @SerializedName("error_code")
    val errorCode: Int? = null,
    @SerializedName("cloud_storage")
    val cloudStorage: Map<String, CommonSchedule>? = null
)
