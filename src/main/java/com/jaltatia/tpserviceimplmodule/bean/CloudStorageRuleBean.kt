/*
 * Wraps the rule details that Gson maps from the JSON key video_storage_rule.
 */
package com.jaltatia.tpserviceimplmodule.bean

import com.google.gson.annotations.SerializedName

data class CloudStorageRuleBean(
    @SerializedName("video_storage_rule")
    val bean: CloudStorageRuleInfoBean? = null
)
