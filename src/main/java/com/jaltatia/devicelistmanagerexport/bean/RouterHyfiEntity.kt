/*
 * Gson model for a JSON object whose "hyfi" key holds the scan data.
 */
package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

class RouterHyfiEntity(
    @SerializedName("hyfi")
    val hyfi: RouterHyfiScanEntity
)
