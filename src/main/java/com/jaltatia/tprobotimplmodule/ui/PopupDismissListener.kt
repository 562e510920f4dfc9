/*
 * Gives ManageRetainPopupWindow a dismiss listener whose onDismiss does nothing.
 */
package com.jaltatia.tprobotimplmodule.ui

import app.map.manage.ManageRetainPopupWindow

internal class PopupDismissListener : ManageRetainPopupWindow.DismissListener {
    override fun onDismiss() {}
}
