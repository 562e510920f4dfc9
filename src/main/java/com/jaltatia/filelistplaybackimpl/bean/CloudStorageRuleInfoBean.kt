/*
 * Maps three nullable string fields from JSON; the Kotlin name sensitivity reads the
 * cloud_md_sensitivity key, while the others follow their own keys.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class CloudStorageRuleInfoBean(
    @SerializedName("cloud_md_sensitivity")
    val sensitivity: String? = null,
    @SerializedName("digital_sensitivity")
    val digitalSensitivity: String? = null,
    @SerializedName("event_type")
    val eventType: String? = null,
)
