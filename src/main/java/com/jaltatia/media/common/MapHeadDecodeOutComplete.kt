/*
 * Pairs decoded header values with two Matrix objects.
 */
package com.jaltatia.media.common

import android.graphics.Matrix

data class MapHeadDecodeOutComplete(
    val mapHeadDecodeOut: MapHeadDecodeOut,
    val mapMatrixTemp: Matrix,
    val mapMatrixWithOffset: Matrix,
){
    /**
     * Wraps raw start and spacing values in a MapHeadDecodeOut, and copy() shares both Matrix
     * instances rather than duplicating them.
     */
    constructor(
        startX: Float,
        startY: Float,
        space: Float,
        mapMatrixTemp: Matrix,
        mapMatrixWithOffset: Matrix,
    ): this(MapHeadDecodeOut(startX, startY, space), mapMatrixTemp, mapMatrixWithOffset)
}
