/*
 * Shows the view when a showing animation starts and hides it when a hiding animation ends.
 */
package com.jaltatia.filelistplaybackimpl.base

import android.animation.Animator
import android.view.View
import com.jaltatia.util.TPViewUtils

class VisibilityAnimatorListener(private val visibility: Int, private val view: View) :
    Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // Any visibility other than GONE or VISIBLE leaves the view unchanged.
        if (visibility == View.GONE) {
            TPViewUtils.setVisibility(View.GONE, view)
        }
    }

    override fun onAnimationCancel(animation: Animator) {}

    override fun onAnimationStart(animation: Animator) {
        if (visibility == View.VISIBLE) {
            TPViewUtils.setVisibility(View.VISIBLE, view)
        }
    }


}
