package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * id and rate lack c_2 annotations, unlike updateStatus and retCode. All default to null.
 */
data class ChmUpdateStatusInfoBean(
    val id: Int? = null,
    @c_2("update_stat")
    val updateStatus: Int? = null,
    val rate: Int? = null,
    @c_2("ret_code")
    val retCode: Int? = null
)
