package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds only an error code, null by default; no config returned.
 */
data class CurrentMutexConfigSetResp(
    @c_2("error_code")
    val errorCode: Int? = null
)
