package com.jaltatia.tprobotimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * logID defaults to null, so an empty instance carries no log ID.
 */
data class DeleteLogDetailBean(
    @c_2("log_id") var logID: Int? = null
)
