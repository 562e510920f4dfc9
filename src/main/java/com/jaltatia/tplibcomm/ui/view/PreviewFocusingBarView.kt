/*
 * Inflates one of two focusing-bar layouts into itself, chosen by the useNewLayout attribute. It
 * then applies the barBackground attribute, or preview_focusing_bar_bg when that attribute is
 * absent.
 */
package com.jaltatia.tplibcomm.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaltatia.tplibcomm.R

/**
 * 预览时对焦栏的UI
 */

class PreviewFocusingBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PreviewFocusingBarView)
        //该属性控制使用哪一个布局，默认值为true，使用新的布局
        val useNewLayout = typedArray.getBoolean(R.styleable.PreviewFocusingBarView_useNewLayout, true)
        val backgroundRes = typedArray.getResourceId(
            R.styleable.PreviewFocusingBarView_barBackground,
            R.drawable.preview_focusing_bar_bg
        )
        // All values are read before recycling, so the TypedArray can be released before
        // inflation. With a root and attachToRoot true, inflate returns the root, so the
        // background below lands on this view itself.
        typedArray.recycle()
        //inflate时直接植入本控件，并配置下background
        LayoutInflater.from(context)
            .inflate(
                if (useNewLayout) R.layout.view_preview_focusing_bar_new else R.layout.view_preview_focusing_bar,
                this,
                true
            )
            .setBackgroundResource(backgroundRes)
    }
}
