/*
 * A Method built with "set" that nests gesture settings under gesture_recognition.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class GestureRecognitionInfoSet(
    @SerializedName("gesture_recognition")
    val gestureRecognition: GestureRecognitionInfoSetWrapper? = null
) : Method("set")
