/*
 * Each call builds a new 200 ms animation that grows a view's height from zero to full around its
 * top edge, mirroring the collapse provider.
 */
package com.jaltatia.devmanager.ui.devicelist

import android.view.animation.Animation
import android.view.animation.ScaleAnimation

object ExpandAnimationProvider : () -> ScaleAnimation {
    override fun invoke(): ScaleAnimation = ScaleAnimation(
        1f, 1f, 0f, 1f,
        Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f
    ).apply {
        duration = 200L
    }
}
