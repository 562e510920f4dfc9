/*
 * Bundles the inputs for decoding one map frame: header data, decode flags, colors, a Paint and
 * point arrays.
 */
package com.jaltatia.media.common

import android.graphics.Paint

/**
 * The generated equals compares the array fields by reference, and both points default to (-1,
 * -1).
 */
data class MapFrameDecodeIn(
    val mapHeadDecodeIn: MapHeadDecodeIn,
    val mapHeadDecodeOut: MapHeadDecodeOut,
    val decodeAreaInfoOnly: Boolean,
    val hasAreaData: Boolean,
    val knownColor: Int,
    val barColor: Int,
    val filledColor: Int,
    val borderColor: Int,
    val paint: Paint,
    val areaColorArray: IntArray,
    val shouldDecodeRobotAndBaseStation: Boolean,
    val robotPoint: FloatArray = floatArrayOf(-1f,-1f),
    val chargePoint: FloatArray = floatArrayOf(-1f,-1f)
)
