package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * videoCapability is required and non-null, with no default value.
 */
data class VideoCapabilityGet(
    @c_2("video_capability")
    val videoCapability: CommonGetBean
) : Method("get")
