/*
 * Makes an image view visible, then plays the primary animator resource on it.
 */
package app.devicelist

import android.animation.AnimatorInflater
import android.content.Context
import android.view.View
import android.widget.ImageView
import app.ids.ResIdsSingle

fun ImageView.showWithFadeAnimation(context: Context) {
    visibility = View.VISIBLE
    AnimatorInflater.loadAnimator(context, ResIdsSingle.resIdPrimary).apply {
        setTarget(this@showWithFadeAnimation)
        start()
    }
}
