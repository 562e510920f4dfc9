package com.jaltatia.tppluginmarketexport.bean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Holds one non-null integer code and is nested as PluginErrRespBean.response.
 */
data class ErrorCode(
    @c_2("error_code")
    val errorCode: Int)
