package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import i5.c_2

/**
 * No default: getPtzStatus must be passed, though it may be null.
 */
data class GetChannelPtzStatusBean(
    @c_2("get_ptz_status")
    val getPtzStatus: ChannelID?
)
