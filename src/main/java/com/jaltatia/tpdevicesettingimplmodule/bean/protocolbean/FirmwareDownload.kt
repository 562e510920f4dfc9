/*
 * Gson model for the "fw_download" key, whose default is the text "null" rather than a JSON null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class FirmwareDownload(
    @SerializedName("fw_download")
    val firmwareDownload: String = "null"
)
