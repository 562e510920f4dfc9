/*
 * Do-method request that wraps a required motion-detection payload under the motion_detection key.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

data class NVRChannelMotionDetectionDo (
    @SerializedName("motion_detection")
    val motionDetection: NVRChannelMotionDetectionBean
) : Method("do")
