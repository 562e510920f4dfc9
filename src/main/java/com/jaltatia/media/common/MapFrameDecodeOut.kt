/*
 * Holds the result of decoding one map frame.
 */
package com.jaltatia.media.common

import android.graphics.Bitmap

/**
 * areaMapData defaults to an empty MapAreasBean, not null.
 */
data class MapFrameDecodeOut(
    val bitmap: Pair<Long, Bitmap?> = Pair(0, null),
    val areaMapData: MapAreasBean? = MapAreasBean(0L, null, null, null),
    val hasChargePoint: Boolean = false,
    val hasRobotPoint: Boolean = false
)
