package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * wanStatus defaults to null, so NetWork() can be built with no arguments.
 */
data class NetWork(
    @c_2(value = "wan_status")val wanStatus: WanStatus? = null
)
