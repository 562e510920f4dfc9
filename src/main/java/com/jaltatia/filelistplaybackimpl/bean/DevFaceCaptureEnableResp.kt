package com.jaltatia.filelistplaybackimpl.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both flags are nullable Strings, not Booleans, and can be changed after construction.
 */
data class DevFaceCaptureEnableResp(
    var enabled: String? = null,
    @c_2("notify_enabled")
    var notifyEnabled: String? = null
)
