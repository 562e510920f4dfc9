package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Both fields are nullable with null defaults, so check each before use.
 */
data class CurrentMutexConfigGetResp(
    @c_2("error_code")
    val errorCode: Int? = null,
    @c_2("detection")
    val curMutexConfig: MutexConfigBean? = null
)
