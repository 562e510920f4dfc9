/*
 * Forwards a view click to a WarningBanner.ActionListener, ignoring which view was clicked.
 */
package com.jaltatia.tplibcomm.ui.view

import android.view.View

class WarningBannerClickListener(private val listener: WarningBanner.ActionListener): View.OnClickListener {
    override fun onClick(v: View?) {
        listener.onAction()
    }
}
