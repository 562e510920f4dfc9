/*
 * Set request carrying a cloud_storage map of CommonSchedule values, passing "set" to the Method
 * superclass.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CloudStorageSetBean(
    @SerializedName("cloud_storage")
    val cloudStorage: Map<String, CommonSchedule>? = null
) : Method("set")
