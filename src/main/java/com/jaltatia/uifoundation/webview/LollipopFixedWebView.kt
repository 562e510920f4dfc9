/*
 * WebView subclass whose two constructors pass straight to WebView; with no single-argument
 * constructor, it must be built with an attribute set, which may be null.
 */
package com.jaltatia.uifoundation.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

public class LollipopFixedWebView : WebView{

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    public constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

    }
}
