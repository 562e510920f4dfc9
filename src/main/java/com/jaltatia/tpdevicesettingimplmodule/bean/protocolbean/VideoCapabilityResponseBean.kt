package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * Unlike the lists it holds, videoCapability has no default and is declared non-null.
 */
data class VideoCapabilityResponseBean(
    @c_2("error_code")
    val errorCode: Int,
    @c_2("video_capability")
    val videoCapability: Map<String, VideoCapabilityInfoBean>
)
