package com.jaltatia.media.common

/**
 * A point in GL coordinates (-1..1 on both axes, y up).
 */
data class GLPoint(val x: Float, val y: Float)
