package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * cloudStorage maps each key to a CommonSchedule and may be null rather than empty.
 */
data class CloudStorageResponseBean(
    @c_2("error_code")
    val errorCode: Int? = null,
    @c_2("cloud_storage")
    val cloudStorage: Map<String, CommonSchedule>? = null
)
