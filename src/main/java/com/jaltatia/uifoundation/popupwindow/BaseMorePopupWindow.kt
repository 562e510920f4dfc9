/*
 * Base for small menu popups placed beside an anchor, choosing side and direction from the free
 * screen space. The subclass returns its layout from setLayoutId, and the init block reads it
 * through the lazy layoutId and inflates it. Because this runs during construction, setLayoutId
 * runs before the subclass's own fields are initialised. columnCount times the row height gives
 * the popup height. Both must be set before showAsDropDown so the fit check below the anchor uses
 * them.
 */
package com.jaltatia.uifoundation.popupwindow

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.uifoundation.R

abstract class BaseMorePopupWindow(val context: Context) :
    PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    /**
     * Lazy, so setLayoutId is called at most once, on first access from the init block.
     */
    private val layoutIdHolder by lazy { setLayoutId() }

    abstract fun setLayoutId(): Int
    abstract fun initView()

    val layoutId: Int
        get() = layoutIdHolder

    /**
     * Number of rows; left at 0 the height is 0 and the popup always counts as fitting below the
     * anchor.
     */
    var columnCount = 0
    private var popupWindowColumnHeight = 44
    private var popupWindowWidth = 224

    private var paddingHorizon = 10
    private var paddingVertical = 10

    init {
        super.setFocusable(true)
        val contentView = LayoutInflater.from(context).inflate(layoutId, null)
        setContentView(contentView)
    }

    fun setPopupWindowColumnHeight(height: Int) {
        popupWindowColumnHeight = height
    }

    fun setPopupWindowWidth(width: Int) {
        popupWindowWidth = width
    }

    fun setPaddingHorizon(padding: Int) {
        paddingHorizon = padding
    }

    fun setPaddingVertical(padding: Int) {
        paddingVertical = padding
    }

    override fun isFocusable(): Boolean {
        return true
    }

    override fun showAsDropDown(anchorView: View) {
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val viewX = location[0]
        val viewY = location[1]
        val screenWidthAndHeight = TPScreenUtils.getScreenSize(anchorView.context)
        val screenWidth = screenWidthAndHeight[0]
        val screenHeight = screenWidthAndHeight[1]
        val popupWindowHeight = columnCount * TPScreenUtils.dp2px(popupWindowColumnHeight)
        val popupWindowWidth = TPScreenUtils.dp2px(this.popupWindowWidth)
        val horizon = TPScreenUtils.dp2px(paddingHorizon)
        val vertical = TPScreenUtils.dp2px(paddingVertical)
        val emptyHeight =
            screenHeight - TPScreenUtils.getNavigationBarHeight(anchorView.context) - viewY - anchorView.height - popupWindowHeight
        // E.g. screen width 1080, anchor x 900 and 224 dp at density 3 (672 px) give -492, so the
        // popup opens to the left at x = 900 - 672 + 30 = 258.
        val isRight = screenWidth - viewX - popupWindowWidth >= 0
        val isBottom = emptyHeight >= 0
        val x = (if (isRight) viewX else viewX - popupWindowWidth) + horizon
        // Below, the popup starts at the anchor's vertical middle; above, its bottom sits the
        // vertical padding above the anchor's top.
        val y = if (isBottom) viewY + anchorView.height / 2 else viewY - popupWindowHeight - vertical
        // Picks the window animation matching the side and direction the popup opens in.
        animationStyle = if (isRight && !isBottom) {
            R.style.popup_anim_left_bottom
        } else if (isRight && isBottom) {
            R.style.popup_anim_left_top
        } else if (!isRight && isBottom) {
            R.style.popup_anim_right_top
        } else {
            R.style.popup_anim_right_bottom
        }
        showAtLocation(anchorView, Gravity.START or Gravity.TOP, x, y)
    }

    companion object {
        const val ALPHA_ENABLE = 1.0f
        const val ALPHA_DISABLE = 0.3f
    }
}
