/*
 * Gson response with an error_code and a map from string keys to VideoCapabilityInfoBean entries;
 * Gson can still leave that map null despite its non-null type.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class VideoCapabilityResponseBean(
    @SerializedName("error_code")
    val errorCode: Int,
    @SerializedName("video_capability")
    val videoCapability: Map<String, VideoCapabilityInfoBean>
)
