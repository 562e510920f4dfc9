package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * 发送手势识别状态数据Wrapper
 */

data class GestureRecognitionInfoSetWrapper(
    @c_2("gesture_recognition")
    val gestureRecognition: GestureRecognitionInfoBean? = null
)
