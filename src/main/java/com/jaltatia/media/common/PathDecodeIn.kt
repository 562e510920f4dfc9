/*
 * Carries the caller's sweep and mop paths, their control state and an origin array that decode
 * writes.
 */
package com.jaltatia.media.common

import android.graphics.Path

data class PathDecodeIn(
    var sweepPointControlBean: PathPointMoveControlBean,
    var mopPointControlBean: PathPointMoveControlBean,
    val robotOriginPoint: FloatArray,
    val sweepPath: Path,
    val mopPath: Path
)
