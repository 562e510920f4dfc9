package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 *   互斥检测支持查询协议bean
 **/

data class DetectionMutexSupportBean(
    @SerializedName("detection_mutex_capability")
    val isSupportMutexDetection: Int? = null
)
