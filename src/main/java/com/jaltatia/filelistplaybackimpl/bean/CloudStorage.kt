/*
 * Gson-mapped wrapper whose only field reads the cloud_storage JSON object.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class CloudStorage(
    @SerializedName("cloud_storage")
    val cloudStorage: CloudStorageRuleBean? = null
)
