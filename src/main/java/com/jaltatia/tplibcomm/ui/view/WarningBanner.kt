/*
 * Inflates its own layout holding a center message, a right-side text button and a close icon.
 * Clicking the close icon hides the whole banner with GONE. The setters return the banner, so
 * configuration calls can be chained after construction.
 */
package com.jaltatia.tplibcomm.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutIds

class WarningBanner : RelativeLayout{

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr){
        // attachToRoot is true, so the layout's views become children of this banner and the
        // findViewById lookups below can reach them.
        LayoutInflater.from(context).inflate(LayoutIds.view_warning_banner, this, true)
        setupCloseListener()
    }

    fun setupCloseListener() {
        findViewById<ImageView>(IdRes.warning_banner_close_iv).setOnClickListener {
            this.visibility = View.GONE
        }
    }

    /**
     * id is a string resource id, resolved through the banner's context.
     */
    fun setCenterText(id: Int): WarningBanner {
        findViewById<TextView>(IdRes.warning_banner_center_tv).text = context.getString(id)
        return this
    }

    fun setRightButtonText(id: Int): WarningBanner {
        findViewById<TextView>(IdRes.warning_banner_right_btn_tv).text = context.getString(id)
        return this
    }

    fun setCloseVisibility(visibility: Int): WarningBanner {
        findViewById<ImageView>(IdRes.warning_banner_close_iv).visibility = visibility
        return this
    }

    /**
     * Each call replaces the button's click listener. The clicked view is not passed on to
     * listener.
     */
    fun setRightButtonListener(listener: ActionListener): WarningBanner {
        findViewById<TextView>(IdRes.warning_banner_right_btn_tv).setOnClickListener(WarningBannerClickListener(listener))
        return this
    }

    interface ActionListener{
        fun onAction()
    }

}
