/*
 * Holds a colour with alpha, defaulting to opaque black; building from an RGB keeps alpha at 1.
 */
package com.jaltatia.media.common

class RGBA(val r: Float = 0.0f, val g: Float = 0.0f, val b: Float = 0.0f, val a: Float = 1.0f) {
    constructor(rgb: RGB) : this(rgb.r, rgb.g, rgb.b)

    constructor(rgba: RGBA, a: Float) : this(rgba.r, rgba.g, rgba.b, a)
}
