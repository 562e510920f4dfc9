/*
 * Gson model of one firmware upgrade entry, with its version, release details and download links.
 * Missing keys leave type and location at 0 and the strings null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * type, version and location use their Kotlin names as JSON keys, so renaming them changes the
 * wire format.
 */
data class FirmwareUpgradeInfo(
    val type: Int = 0,
    val version: String? = null,
    val location: Int = 0,
    @SerializedName("release_date")
    val releaseDate: String? = null,
    @SerializedName("download_url")
    val downloadUrl: String? = null,
    @SerializedName("release_log")
    val releaseLog: String? = null,
    @SerializedName("release_log_url")
    val releaseLogUrl: String? = null,
)
