package com.jaltatia.tpplayexport.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The wrapped config bean is non-null, so it must always be supplied.
 */
data class ReqSetNVRChannelParkConfigWrapper(
    @c_2("save_park")
    val nvrChannelParkConfigBean: ReqNVRChannelParkConfigBean
)
