/*
 * Holds one colour as three float channels, each defaulting to 0.
 */
package com.jaltatia.media.common

class RGB(val r: Float = 0.0f, val g: Float = 0.0f, val b: Float = 0.0f)
