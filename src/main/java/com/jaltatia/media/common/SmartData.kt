/*
 * Carries one smart-detection record with a timestamp and optional move and event attributes. Its
 * helpers test for a detection region (move type 20), shape 0, and a warning (a positive event
 * count, where a missing eventAttr counts as 0).
 */
package com.jaltatia.media.common

data class SmartData(
    val pts: Long = 0,
    val timeScale: Int = 0,
    val timeSpaceAttr: TimeSpaceAttr? = null,
    val moveAttr: MoveAttr? = null,  // 移动检测数据
    val eventAttr: EventAttr? = null  // 异常事件数据
) {
    /**
     * 是否是校准框
     */
    fun isDetectionRegion(): Boolean = (moveAttr != null && moveAttr.type == TYPE_DETECTION_REGION)

    /**
     * 是否是正方形
     */
    fun checkShapeSquare(): Boolean = moveAttr != null && moveAttr.shape == 0

    fun isFrameWarning(): Boolean = (eventAttr?.eventNum ?: 0) > 0
}
