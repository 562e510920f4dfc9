/*
 * Holds optional label text plus a "link_chn_to_dev" value, both nullable strings defaulting to
 * null.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class ChnLabelInfoBean(
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("link_chn_to_dev")
    val linkChnToDev: String? = null
)
