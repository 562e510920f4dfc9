/*
 * Builds a vertical stack of count solid-color placeholder bars from XML attributes at
 * construction time, with spacing between bars. With count 0 or unset, the layout stays empty.
 */
package com.jaltatia.tpdiscover.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.melsaro.ipc.R.styleable as StyleableRes
class LoadingDefaultLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = LinearLayout.VERTICAL

        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.LoadingDefaultLayout)

        val count = typedArray.getInt(StyleableRes.LoadingDefaultLayout_count, 0)
        val margin = typedArray.getDimension(StyleableRes.LoadingDefaultLayout_spacing, 0F)
        val color = typedArray.getColor(StyleableRes.LoadingDefaultLayout_color, 0)
        // Defaults: color 0 and an item height of 18, taken as pixels because getDimension returns
        // pixels.
        val height = typedArray.getDimension(StyleableRes.LoadingDefaultLayout_itemHeight, 18F)

        for (index in 0 until count) {
            View(context).apply {
                // Width -1 is MATCH_PARENT.
                layoutParams = LinearLayout.LayoutParams(-1, height.toInt())

                setBackgroundColor(color)

                // Only bars before the last get a bottom margin, so count 3 gives two gaps.
                if (index < count - 1) {
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = margin.toInt()
                }
            }.let {
                addView(it)
            }
        }

        typedArray.recycle()
    }

}
