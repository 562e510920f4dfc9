/*
 * A WebView that sets the BACKGROUND_COLOR color resource as its background as soon as it is
 * constructed.
 */
package com.jaltatia.webview.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R.color as ColorRes

class CommonWebView : WebView {

    /**
     * There is no single-argument constructor, so code that creates this view must pass an
     * attribute set, which may be null.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setBackgroundColor(ContextCompat.getColor(context, ColorRes.BACKGROUND_COLOR))
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        setBackgroundColor(ContextCompat.getColor(context, ColorRes.BACKGROUND_COLOR))
    }
}
