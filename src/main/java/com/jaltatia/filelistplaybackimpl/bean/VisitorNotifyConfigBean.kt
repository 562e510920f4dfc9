/*
 * Gson-mapped pair of a visitor id and an integer operation code.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class VisitorNotifyConfigBean(
    @SerializedName("visitorId")
    val visitorId: String,
    @SerializedName("operation")
    val operation: Int
)
