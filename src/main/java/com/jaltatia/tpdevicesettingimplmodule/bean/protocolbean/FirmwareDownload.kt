package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Defaults to the four-letter text "null", not a null reference, so it is never Kotlin null.
 */
data class FirmwareDownload(
    @c_2("fw_download")
    val firmwareDownload: String = "null"
)
