/*
 * Draws this layout's background through a CutoutDrawable. After every layout pass it hands the
 * drawable a rounded-rectangle path around the child with id linkage_guide_highlight, so the
 * highlighted area follows that child's current bounds.
 */
package com.jaltatia.tplibcomm.ui.view

import android.content.Context
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.ui.drawable.CutoutDrawable
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.R

class CustomLinkageGuideLayout : FrameLayout {
    private var backgroundHelper: CutoutDrawable? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs, defStyleAttr)
    }

    private fun init(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        // background here is whatever the superclass constructor applied from the XML attributes.
        // It is wrapped, and the wrapper replaces it, so later drawing goes through
        // backgroundHelper.
        backgroundHelper = CutoutDrawable(background)
        setBackground(backgroundHelper)
    }

    /**
     * The rectangle uses the highlight's left, top, right and bottom, which are relative to its
     * direct parent, so it lines up with this layout only when the highlight is a direct child.
     * Corners are 8dp. If no such view exists, the drawable keeps its previous path.
     */
    fun updateClipPath() {
        val view: View? = findViewById(R.id.linkage_guide_highlight)
        val pathTemp: Path? = if (view != null) {
            Path().apply {
                addRoundRect(
                    view.left.toFloat(),
                    view.top.toFloat(),
                    view.right.toFloat(),
                    view.bottom.toFloat(),
                    TPScreenUtils.dp2px(8).toFloat(),
                    TPScreenUtils.dp2px(8).toFloat(),
                    Path.Direction.CW
                )
            }
        } else {
            null
        }
        if (pathTemp != null) {
            backgroundHelper?.updateClipPath(pathTemp)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after the children are positioned, so the highlight's bounds are current.
        updateClipPath()
    }

    companion object
}
