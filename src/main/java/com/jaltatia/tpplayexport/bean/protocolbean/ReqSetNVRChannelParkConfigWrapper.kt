package com.jaltatia.tpplayexport.bean.protocolbean

import i5.c_2

/**
 * The wrapped config bean is non-null, so it must always be supplied.
 */
data class ReqSetNVRChannelParkConfigWrapper(
    @c_2("save_park")
    val nvrChannelParkConfigBean: ReqNVRChannelParkConfigBean
)
