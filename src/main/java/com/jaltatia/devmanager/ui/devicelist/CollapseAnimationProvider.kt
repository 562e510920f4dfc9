/*
 * Each call builds a new 200 ms animation that shrinks a view's height from full to zero around
 * its top edge and leaves the width unchanged.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.view.animation.Animation
import android.view.animation.ScaleAnimation

object CollapseAnimationProvider : () -> ScaleAnimation {
    override fun invoke(): ScaleAnimation = ScaleAnimation(
        1f, 1f, 1f, 0f,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f
    ).apply {
        duration = 200L
    }
}
