package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 发送手势识别状态数据Wrapper
 */

data class GestureRecognitionInfoSetWrapper(
    @SerializedName("gesture_recognition")
    val gestureRecognition: GestureRecognitionInfoBean? = null
)
