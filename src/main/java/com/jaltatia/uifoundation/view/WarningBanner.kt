/*
 * A banner view that inflates its own layout into itself and hides the whole banner when its close
 * icon is tapped. Its public setters each change one child view and return the same banner, so
 * calls can be chained.
 */
package com.jaltatia.uifoundation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.jaltatia.uifoundation.R

class WarningBanner : RelativeLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyle: Int) : super(
        context,
        attributeSet,
        defStyle
    ) {
        // The layout is attached to this view, so the later findViewById calls find its children;
        // this has to run before bindCloseButton.
        LayoutInflater.from(context).inflate(R.layout.view_warning_banner, this, true)
        bindCloseButton()
    }

    private fun bindCloseButton() {
        findViewById<ImageView>(R.id.warning_banner_close_iv).setOnClickListener {
            hideBanner(it)
        }
    }

    private fun hideBanner(it: View?) {
        // Hiding applies to the whole banner, not only the icon, and nothing in this class sets it
        // back to VISIBLE.
        this@WarningBanner.visibility = GONE
    }

    /**
     * textId must be a string resource id; context.getString throws for an id it cannot resolve.
     */
    fun updateRightBtnTv(textId: Int): WarningBanner {
        findViewById<TextView>(R.id.warning_banner_right_btn_tv).text = context.getString(textId)
        return this
    }

    /**
     * Each call replaces the click listener set by an earlier call.
     */
    fun setRightBtnClickListener(listener: OnRightBtnClickListener): WarningBanner {
        findViewById<TextView>(R.id.warning_banner_right_btn_tv).setOnClickListener {
            listener.onRightBtnClick()
        }
        return this
    }

    /**
     * Expects one of the View visibility constants, which is applied unchanged.
     */
    fun updateCloseIvVisibility(visibility: Int): WarningBanner {
        findViewById<ImageView>(R.id.warning_banner_close_iv).visibility = visibility
        return this
    }

    fun updateCenterTv(textId: Int): WarningBanner {
        findViewById<TextView>(R.id.warning_banner_center_tv).text = context.getString(textId)
        return this
    }

    fun updateLeftIv(resId: Int): WarningBanner {
        findViewById<ImageView>(R.id.warning_banner_left_iv).setImageResource(resId)
        return this
    }

    /**
     * Being a fun interface, it lets Kotlin callers pass a lambda.
     */
    fun interface OnRightBtnClickListener {
        fun onRightBtnClick()
    }
}
