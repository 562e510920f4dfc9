/*
 * A single-line, centered text label that the user can drag within its parent while in edit mode.
 * On a down touch, the label reports the start of editing to its listener if it was not already
 * editing, records its current edges and the raw touch point, and shows the editing background.
 * Move events shift the label by the raw-coordinate delta, clamp it to the parent's area and lay
 * it out immediately. applyBounds then writes the result into FrameLayout margins so the position
 * survives the next layout pass.
 */
package com.jaltatia.tplibcomm.ui.view.osd

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.melsaro.ipc.R.drawable as DrawableIds
import androidx.core.content.ContextCompat

class OSDLabelTextView : AppCompatTextView{

    // interface definition
    fun interface TextLabelEditListener {
        fun onEditStart(view: OSDLabelTextView)
    }

    // basic constructor
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    //region init
    private var editing = false

    private var labelEditListener: TextLabelEditListener? = null

    /**
     * Disabling also drops edit mode; enabling leaves the current edit state alone.
     */
    var canBeEdit: Boolean = true
        set(value) {
            field = value
            if (!value) setEditing(false)
        }

    /**
     * Screen-space coordinates of the previous touch. Deltas are taken from raw positions because
     * view-relative ones would shift as the label moves.
     */
    var lastTouchX: Int = 0
        private set

    var lastTouchY: Int = 0
        private set

    private fun init() {
        setSingleLine(true)
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.CENTER
        setEditing(false)
    }

    fun handleDrag(view: View, event: MotionEvent) {
        val deltaX: Int = event.rawX.toInt() - lastTouchX
        val deltaY: Int = event.rawY.toInt() - lastTouchY
        moveView(view, deltaX, deltaY)
        lastTouchX = event.rawX.toInt()
        lastTouchY = event.rawY.toInt()
    }

    /**
     * Current target edges relative to the parent, written by onTouchEvent and moveView and read
     * by applyBounds.
     */
    var boundLeft: Int = 0
        private set

    var boundRight: Int = 0
        private set

    var boundTop: Int = 0
        private set

    var boundBottom: Int = 0
        private set

    /**
     * move view
     * @param view the view to move
     * @param deltaX the moved distance in horizontal direction
     * @param deltaY the moved distance in vertical direction
     */
    fun moveView(view: View, deltaX: Int, deltaY: Int) {
        boundLeft = view.left + deltaX
        boundTop = view.top + deltaY
        boundRight = view.right + deltaX
        boundBottom = view.bottom + deltaY
        // Each clamp shifts both edges together, so the width and height never change. For
        // example, with a parent 300 tall and a view 50 tall at top 270 moved by 10, the bottom
        // becomes 330, is clamped to 300, and the top becomes 250. The bottom and right clamps
        // come last and win when the view is larger than the parent.
        if (boundLeft < 0) {
            boundLeft = 0
            boundRight = 0 + view.width
        }
        (parent as? ViewGroup)?.let { group ->
            if (boundRight > group.width) {
                boundRight = group.width
                boundLeft = boundRight - view.width
            }
        }
        if (boundTop < 0) {
            boundTop = 0
            boundBottom = 0 + view.height
        }
        (parent as? ViewGroup)?.let { group ->
            if (boundBottom > group.height) {
                boundBottom = group.height
                boundTop = boundBottom - view.height
            }
        }
        view.layout(boundLeft, boundTop, boundRight, boundBottom)
    }

    fun updateBackground() {
        this.background =
            ContextCompat.getDrawable(
                context,
                if (editing) DrawableIds.osd_label_bg_editing
                else DrawableIds.osd_label_bg_normal
            )
    }

    fun setEditing(editing: Boolean) {
        this.editing = editing
        updateBackground()
    }

    // Keeps the dragged position as layout margins
    fun applyBounds() {
        // Width and height are set explicitly below, so the WRAP_CONTENT arguments do not survive.
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.leftMargin = boundLeft
        lp.topMargin = boundTop
        lp.width = boundRight - boundLeft
        lp.height = boundBottom - boundTop
        layoutParams = lp
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // When editing is not allowed, the touch is not consumed and nothing moves.
        if(!canBeEdit) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if(!editing) {
                    labelEditListener?.onEditStart(this)
                }
                // Starting from the laid-out edges means a tap without a move stores the unchanged
                // position.
                boundLeft = left
                boundRight = right
                boundTop = top
                boundBottom = bottom
                lastTouchY = event.rawY.toInt()
                lastTouchX = event.rawX.toInt()
                setEditing(true)
            }
            MotionEvent.ACTION_MOVE -> {
                handleDrag(this, event)
            }
        }

        // Applied after every action type, so up and cancel store the last bounds too.
        applyBounds()
        return true
    }

    fun setLabelEditListener(labelTvEditListener: TextLabelEditListener) {
        this.labelEditListener = labelTvEditListener
    }
    //endregion
}
