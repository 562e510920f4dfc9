/*
 * Per-path drawing state between decodes: pending gap, whether the last command was moveTo, and
 * the last point.
 */
package com.jaltatia.media.common

import android.graphics.PointF

data class PathPointMoveControlBean(
    @Volatile var needMove: Boolean = false,
    @Volatile var hasMoved: Boolean = false,
    val lastPathPoint: PointF = PointF()
)
