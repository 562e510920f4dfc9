/*
 * Groups area bytes for one pts with rectangles and centre points keyed by integer; all three may
 * be null.
 */
package com.jaltatia.media.common

import android.graphics.PointF
import android.graphics.Rect
import java.util.HashMap

data class MapAreasBean(
    val pts: Long,
    val areaData: ByteArray?,
    val areaRect: HashMap<Int, Rect>?,
    val areaCenter: HashMap<Int, PointF>?
)
