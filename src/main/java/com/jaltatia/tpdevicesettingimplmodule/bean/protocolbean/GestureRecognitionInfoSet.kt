package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName as c_2

/**
 * The bean sits two levels deep, both keyed gesture_recognition.
 */
data class GestureRecognitionInfoSet(
    @c_2("gesture_recognition")
    val gestureRecognition: GestureRecognitionInfoSetWrapper? = null
) : Method("set")
