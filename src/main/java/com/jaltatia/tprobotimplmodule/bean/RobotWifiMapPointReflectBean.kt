package com.jaltatia.tprobotimplmodule.bean

/**
 * @param level WiFi信号的质量等级值
 * @param mapMaskData 当前地图中对应WiFi信号质量的区域数据
 * @param peakPointX 地图数据中的信号强度峰值坐标X
 * @param peakPointY 地图数据中的信号强度峰值坐标Y
 * @param peakValue 地图数据中的信号强度峰值
 */
data class RobotWifiMapPointReflectBean(
    val level: Int,
    var peakPointX: Float,
    var peakPointY: Float,
    var peakValue: Float,
    val mapMaskData: IntArray
)
