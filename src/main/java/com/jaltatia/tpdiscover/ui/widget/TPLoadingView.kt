/*
 * A centered horizontal row, built in code, of a 24 dp image and a text label. show makes the view
 * visible, sets the label and starts the loaded animation only if none is attached, so repeated
 * calls do not restart it. hide detaches and cancels that animation and sets the view to GONE.
 */
package com.jaltatia.tpdiscover.ui.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R.anim as AnimRes
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.dimen as DimenRes
import com.melsaro.ipc.R.drawable as DrawableRes
class TPLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    var imageView: ImageView? = null
    var textView: TextView? = null
    var loadingAnimation: Animation? = null

    init {
        setOrientation(HORIZONTAL)
        gravity = Gravity.CENTER

        imageView = ImageView(context).apply {
            setImageResource(DrawableRes.loading)
        }

        // A linear interpolator keeps the animation's rate constant.
        loadingAnimation = AnimationUtils.loadAnimation(context, AnimRes.loading)?.apply {
            interpolator = LinearInterpolator()
        }

        addView(imageView, dpToPx(24F), dpToPx(24F))

        textView = TextView(context).apply {
            setTextColor(ContextCompat.getColor(context, ColorRes.loading_text))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
            // The left padding separates the label from the image.
            setPadding(resources.getDimension(DimenRes.margin_horizontal).toInt(), 0, 0, 0)
        }

        addView(textView)
    }

    fun hide() {
        imageView?.apply {
            if (null != animation) {
                setAnimation(null)
                loadingAnimation?.cancel()
            }
        }

        visibility = View.GONE
    }

    /**
     * The default empty string clears any previous label.
     */
    fun show(loadingText: String = "") {
        visibility = View.VISIBLE

        textView?.text = loadingText

        imageView?.apply {
            if (null == animation) {
                setAnimation(loadingAnimation)
                loadingAnimation?.start()
            }
        }
    }

    fun dpToPx(dpValue: Float): Int {
        // Uses the system display density and adds 0.5 to round to the nearest pixel; for example,
        // 10 dp at density 1.75 gives 17.5 + 0.5 = 18 pixels.
        return (dpValue * Resources.getSystem().displayMetrics.density + 0.5F).toInt()
    }
}
