/*
 * Wraps a raw enabled string and derives a boolean from it.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import android.text.TextUtils

data class VoiceMessageBean(
    val enabled: String? = null
) {
    /**
     * True only for "on"; null or "off" gives false, since TextUtils.equals accepts null.
     */
    val enable: Boolean
        get() = TextUtils.equals(enabled, "on")
}
