/*
 * Pairs a map frame with a mutable width and height, both 0 by default.
 */
package com.jaltatia.media.common

data class MapHeadDecodeIn(
    val frameBean: MapFrameBean,
    var width: Int = 0,
    var height: Int = 0
)
