package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * "method": "get"
 *
 *   互斥检测支持查询协议请求bean
 **/

data class DetectionMutexSupportGet(@SerializedName("detection_capability")val commonGetBean: CommonGetBean? = null) : Method("get")
