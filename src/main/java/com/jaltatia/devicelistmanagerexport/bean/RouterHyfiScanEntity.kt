/*
 * Maps the hyfi scan payload: one status object and a list of maps from keys to scanned entries.
 */
package com.jaltatia.devicelistmanagerexport.bean

import com.google.gson.annotations.SerializedName

class RouterHyfiScanEntity(
    @SerializedName("scan_ext_status")
    val scanExtStatus: RouterHyfiScanExtStatus,
    @SerializedName("scanned_ext")
    val scanExt: List<Map<String, RouterHyfiScanExt>>
)
