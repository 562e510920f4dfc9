package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Wraps the rule under the JSON key "cloud_storage". It defaults to null.
 */
data class CloudStorage(
    @JsonName("cloud_storage")
    val cloudStorage: CloudStorageRuleBean? = null
)
