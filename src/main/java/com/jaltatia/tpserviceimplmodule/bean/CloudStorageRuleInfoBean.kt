/*
 * Holds cloud storage rule settings as optional strings, which Gson maps from the
 * cloud_md_sensitivity, digital_sensitivity and event_type keys.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.google.gson.annotations.SerializedName

data class CloudStorageRuleInfoBean(
    @SerializedName("cloud_md_sensitivity")
    val sensitivity: String? = null,
    @SerializedName("digital_sensitivity")
    val digitalSensitivity: String? = null,
    @SerializedName("event_type")
    val eventType: String? = null
)
