package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * networkInfoBean is nullable and has no default, so callers must null-check it.
 */
data class NetworkInfo(
    @c_2(value = "error_code")
    val errorCode: Int,
    @c_2(value = "network")
    val networkInfoBean: NetworkInfoBean?
)
