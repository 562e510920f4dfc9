/*
 * Holds a ratio and a data file size, both kept as strings and both null by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class HardDiskManagerQuotaInfo(
    val ratio: String? = null,
    @SerializedName("data_file_size")
    val dataFileSize:String? = null
)
