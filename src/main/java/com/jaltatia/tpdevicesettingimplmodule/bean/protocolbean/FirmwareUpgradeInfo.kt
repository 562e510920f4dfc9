package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * type and location fall back to 0, so an omitted value equals an explicit 0.
 */
data class FirmwareUpgradeInfo(
    val type: Int = 0,
    val version: String? = null,
    val location: Int = 0,
    @c_2("release_date")
    val releaseDate: String? = null,
    @c_2("download_url")
    val downloadUrl: String? = null,
    @c_2("release_log")
    val releaseLog: String? = null,
    @c_2("release_log_url")
    val releaseLogUrl: String? = null,
)
