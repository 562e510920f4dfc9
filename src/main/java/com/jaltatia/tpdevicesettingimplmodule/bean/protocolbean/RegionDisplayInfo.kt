/*
 * Holds an enabled string; the check is true only when it equals "on", so null is false.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import android.text.TextUtils

data class RegionDisplayInfo(
    var enabled: String? = ""
) {
    fun isRegionDisplayEnable(): Boolean {
        return TextUtils.equals(enabled, "on")
    }
}
