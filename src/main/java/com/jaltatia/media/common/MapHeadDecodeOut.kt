/*
 * Holds a map header's start coordinates and spacing, each 0f by default.
 */
package com.jaltatia.media.common

data class MapHeadDecodeOut(
    val startX: Float = 0f,
    val startY: Float = 0f,
    val space: Float = 0f
)
