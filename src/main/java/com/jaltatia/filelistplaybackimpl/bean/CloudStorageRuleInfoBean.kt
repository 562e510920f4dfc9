package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as JsonName

/**
 * sensitivity maps to "cloud_md_sensitivity", not to a key of the same name.
 */
data class CloudStorageRuleInfoBean(
    @JsonName("cloud_md_sensitivity")
    val sensitivity: String? = null,
    @JsonName("digital_sensitivity")
    val digitalSensitivity: String? = null,
    @JsonName("event_type")
    val eventType: String? = null,
)
