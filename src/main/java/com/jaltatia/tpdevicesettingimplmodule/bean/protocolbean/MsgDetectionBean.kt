package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import android.text.TextUtils

/**
 * Accepts only plain digit strings: "42" gives 42, while null, "", "-5", "4.2" or a number past
 * the Int range give defaultValue.
 */
fun String?.toDigits(defaultValue: Int = 0): Int {
    return if (this != null && TextUtils.isDigitsOnly(this)) {
        this.toIntOrNull() ?: defaultValue
    } else {
        defaultValue
    }
}
