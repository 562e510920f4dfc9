/*
 * An AppBarLayout behavior that runs during nested pre-scroll. It resizes the video view found by
 * its id between 9/16 and 1.3333 times the first screen-size value, and moves the app bar's bottom
 * by the same amount. Inside that range, any scroll resizes by three quarters of its distance.
 * Outside it, only a pull down at the top resizes, by the full distance. The base pre-scroll is
 * never called.
 */
package com.jaltatia.tpdiscover.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.math.MathUtils
import com.google.android.material.appbar.AppBarLayout
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.ui.view.TPMediaVideoView
import com.melsaro.ipc.R.id as IdRes
class ScrollZoomBehavior(val context: Context?, attrs: AttributeSet?) : AppBarLayout.Behavior(context, attrs) {
    /**
     * Example: a first value of 1080 gives minHeight 607 and maxHeight 1439.
     */
    private val minHeight = (TPScreenUtils.getScreenSize(context)[0] * (9F / 16F)).toInt()
    private val maxHeight = (TPScreenUtils.getScreenSize(context)[0] * 1.3333F).toInt()

    var zoomView: TPMediaVideoView? = null

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: AppBarLayout, target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        if (null == zoomView) {
            zoomView = coordinatorLayout.findViewById(IdRes.video_detail_player_view)
        }

        val layoutParams = zoomView?.layoutParams ?: return

        // Within (minHeight, maxHeight] the view is resized by part of the scroll distance.
        val targetHeight = layoutParams.height
        // True when minHeight < height <= maxHeight. Example with those limits: height 800 with dy
        // 40 gives 770, and all 40 is consumed. Height 1400 with dy -80 gives 1460, clamped to
        // 1439; consumed is -41, leaving -39 for the content.
        if (minHeight + 1 <= targetHeight && targetHeight < maxHeight + 1) {
            val newHeight = MathUtils.clamp(targetHeight - (dy * 0.75).toInt(), minHeight, maxHeight)

            if (target.scrollY == 0 && dy < 0) {
                consumed[1] = when (newHeight) {
                    minHeight -> dy + (newHeight - layoutParams.height)
                    maxHeight -> newHeight + dy - layoutParams.height
                    else -> dy
                }
            } else {
                consumed[1] = dy
            }

            layoutParams.height = newHeight
            zoomView?.layoutParams = layoutParams

            child.bottom = child.bottom + (newHeight - targetHeight)
        } else {
            // Outside that range, only pulling down at the top of the content resizes the view
            if (target.scrollY == 0 && dy < 0) {
                val newHeight = MathUtils.clamp(targetHeight - dy, minHeight, maxHeight)

                layoutParams.height = newHeight

                zoomView?.layoutParams = layoutParams

                child.bottom = child.bottom + (newHeight - targetHeight)

                consumed[1] = when (newHeight) {
                    minHeight -> dy + (newHeight - targetHeight)
                    maxHeight -> newHeight + dy - targetHeight
                    else -> dy
                }
            }
        }
    }

}
