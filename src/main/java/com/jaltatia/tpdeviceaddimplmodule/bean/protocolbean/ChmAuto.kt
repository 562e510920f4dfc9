/*
 * Gson model pairing the chm_auto_refresh string with a chm_get_dev_info object; both are null
 * when not supplied.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChmAuto(
    @SerializedName("chm_auto_refresh")
    val chmAutoRefresh: String? = null,
    @SerializedName("chm_get_dev_info")
    val chmGetDevInfo: ChmGetDevInfo? = null
)
