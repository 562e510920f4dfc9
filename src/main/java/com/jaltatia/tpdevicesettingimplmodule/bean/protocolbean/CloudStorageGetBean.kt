/*
 * Get request for cloud_storage that passes "get" to the Method superclass constructor; the name
 * object may be null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class CloudStorageGetBean(
    @SerializedName("cloud_storage")
    val cloudStorage: CloudStorageNameBean? = null
) : Method("get")
