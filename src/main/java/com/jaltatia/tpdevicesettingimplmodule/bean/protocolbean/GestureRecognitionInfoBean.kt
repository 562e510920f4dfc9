/*
 * Gesture recognition settings held as strings, with boolean helpers over them.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import android.text.TextUtils
import app.utils.isOn
import com.google.gson.annotations.SerializedName

data class GestureRecognitionInfoBean(
    var enabled: String? = null,
    @SerializedName("trigger_func")
    var triggerFunc: String? = null
) {
    /**
     * A null enabled value reads as off.
     */
    fun isEnabled() = enabled?.isOn()?: false

    /**
     * True only when triggerFunc is exactly "1"; null gives false.
     */
    fun isSelectPhoneCallFunction() = TextUtils.equals(triggerFunc, "1")
}
