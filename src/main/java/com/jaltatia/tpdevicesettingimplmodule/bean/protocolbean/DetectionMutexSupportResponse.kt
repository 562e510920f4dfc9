package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 *   互斥检测支持查询协议响应bean
 **/

data class DetectionMutexSupportResponse (
    @SerializedName("error_code")
    val errorCode: Int? = null,
    @SerializedName("detection_capability")
    val capability: DetectionMutexSupportCapability? = null
)
