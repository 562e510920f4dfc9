/*
 * Holds shape, size, type and motion-detect integers, all defaulting to zero, plus optional
 * points.
 */
package com.jaltatia.media.common

data class MoveAttr(
    val shape: Int = 0,
    val sizeWidth: Int = 0,
    val sizeHeight: Int = 0,
    val type: Int = 0,
    val motionDetect: Int = 0,
    val objPoints: ArrayList<TPPoint>? = null,
)
