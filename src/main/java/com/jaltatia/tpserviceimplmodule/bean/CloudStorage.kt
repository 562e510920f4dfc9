/*
 * Gson-mapped wrapper that reads the cloud storage rule from the "cloud_storage" key.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.google.gson.annotations.SerializedName
data class CloudStorage(
    @SerializedName("cloud_storage")
    val CloudStorageRule: CloudStorageRuleBean? = null
)
