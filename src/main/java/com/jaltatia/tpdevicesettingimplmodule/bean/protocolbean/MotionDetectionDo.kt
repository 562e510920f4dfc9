package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.google.gson.annotations.SerializedName

/**
 * 移动侦测
 */
data class MotionDetectionDo(@SerializedName("motion_detection") val motionDetection:AddMdRegionsBean): Method("do")
