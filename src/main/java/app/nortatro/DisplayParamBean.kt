/*
 * Bundles a display rectangle with horizontal and vertical spacing values.
 */
package app.nortatro

import android.graphics.RectF

/**
 * Equality and hash use the mutable RectF, so changing it later changes both.
 */
data class DisplayParamBean(
    val displayRectF: RectF,
    val spaceX: Float,
    val spaceY: Float
)
