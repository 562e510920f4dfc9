package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The map defaults to null, which differs from an empty map of schedules.
 */
data class CloudStorageSetBean(
    @c_2("cloud_storage")
    val cloudStorage: Map<String, CommonSchedule>? = null
) : Method("set")
