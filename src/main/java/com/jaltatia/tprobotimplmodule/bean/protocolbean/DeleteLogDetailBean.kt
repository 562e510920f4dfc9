package com.jaltatia.tprobotimplmodule.bean.protocolbean

import i5.c_2

/**
 * logID defaults to null, so an empty instance carries no log ID.
 */
data class DeleteLogDetailBean(
    @c_2("log_id") var logID: Int? = null
)
