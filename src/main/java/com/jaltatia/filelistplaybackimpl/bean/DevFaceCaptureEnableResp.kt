/*
 * Holds two nullable, mutable strings; notifyEnabled maps to the Gson key notify_enabled.
 */
package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName

data class DevFaceCaptureEnableResp(
    var enabled: String? = null,
    @SerializedName("notify_enabled")
    var notifyEnabled: String? = null
)
