/*
 * Request body for the get method, sending a CommonGetBean under video_capability.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class VideoCapabilityGet(
    @SerializedName("video_capability")
    val videoCapability: CommonGetBean
) : Method("get")
