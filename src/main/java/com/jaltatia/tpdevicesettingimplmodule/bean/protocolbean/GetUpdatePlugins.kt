package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * owner has no default, so it must always be passed. errorCode defaults to -1 and actionStatus to
 * 0.
 */
data class GetUpdatePlugins (
    @c_2("action_status")
    val actionStatus: Int = 0,
    @c_2("owner")
    val owner: Int?,
    @c_2("err_code")
    val errorCode: Int = -1
)
