package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * id and rate lack SerializedName annotations, unlike updateStatus and retCode. All default to null.
 */
data class ChmUpdateStatusInfoBean(
    val id: Int? = null,
    @SerializedName("update_stat")
    val updateStatus: Int? = null,
    val rate: Int? = null,
    @SerializedName("ret_code")
    val retCode: Int? = null
)
