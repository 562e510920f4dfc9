/*
 * Maps the JSON "disk_name" string to diskName, null if absent.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GetFormatStatusBean(
        @SerializedName("disk_name")
        val diskName: String? = null
)
