/*
 * Request body that passes "do" to Method, with cloud_config defaulting to a new
 * FirmwareDownload() for each instance.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class DownloadFirmwareDo(
    @SerializedName("cloud_config")
    val cloudConfig: FirmwareDownload = FirmwareDownload()
): Method("do")
