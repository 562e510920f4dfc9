/*
 * Gson-mapped holder for the video_storage_rule object, which stays null when absent from JSON.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class CloudStorageRuleBean(
    @SerializedName("video_storage_rule")
    val videoStorageRule: CloudStorageRuleInfoBean? = null,
)
