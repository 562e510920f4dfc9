/*
 * Holds marker state and adds helpers for the color text and the enabled check.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import app.utils.CommonHelper

data class MarkersInfo(
    var enabled: String? = "",
    var color: String? = ""
) {
    fun getCurrentColor(): String {
        return CommonHelper.colorNameToChinese(color)
    }

    /**
     * Only the exact text "on" counts as enabled, so null or "ON" gives false.
     */
    fun isMarkersEnable(): Boolean {
        return enabled.equals("on")
    }
}
