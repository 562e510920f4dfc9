package com.jaltatia.media.common

/**
 * A two-finger touch on a video window: its action and the two points in view pixels.
 */
data class DoubleTouchBean(
    val action: Int,
    val firstX: Int,
    val firstY: Int,
    val secondX: Int,
    val secondY: Int
)
