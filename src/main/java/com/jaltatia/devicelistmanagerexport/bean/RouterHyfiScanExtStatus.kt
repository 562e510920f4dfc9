/*
 * Wraps the integer scan status, which stays 0 when the key is absent.
 */
package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

class RouterHyfiScanExtStatus(
    @SerializedName("status")
    val status: Int = 0
)
