/*
 * Holds a hard-disk extend setting as strings and converts its model text to an integer level and
 * back.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import android.text.TextUtils

data class ReqHardDiskExtendInfoBean constructor(val enable: String? = null, var model: String? = null) {

    companion object {

        private const val VALUE_TRUE = "on"

        private const val MODEL_LOW = "low"
        private const val MODEL_MEDIUM = "medium"
        private const val MODEL_HIGH = "high"
        private const val MODEL_EXTREME = "extreme"
    }

    /**
     * Only the exact string "on" counts as enabled; a null or any other value gives false.
     */
    fun isEnabled(): Boolean = TextUtils.equals(VALUE_TRUE, enable)

    /** Returns null when no model is set, 0 for an unknown model. */
    fun toExtendMode(): Int? {
        val model = model ?: return null
        // For example, "high" gives 3, while an unrecognised text such as "max" gives 0.
        return when (model) {
            MODEL_LOW -> 1
            MODEL_MEDIUM -> 2
            MODEL_HIGH -> 3
            MODEL_EXTREME -> 4
            else -> 0
        }
    }

    /**
     * This reverses toExtendMode, except that 0 and any level outside 1 to 4 fall back to "low".
     * An unknown model therefore comes back as "low" after a round trip.
     */
    fun getExtendModeText(extendMode: Int): String {
        return when (extendMode) {
            1 -> MODEL_LOW
            2 -> MODEL_MEDIUM
            3 -> MODEL_HIGH
            4 -> MODEL_EXTREME
            else -> MODEL_LOW
        }
    }
}
