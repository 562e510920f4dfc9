package com.jaltatia.media.common

/**
 * A one-finger touch on a video window: its action and the point in view pixels.
 */
data class SingleTouchBean(
    val action: Int,
    val x: Int,
    val y: Int
)
