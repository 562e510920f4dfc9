/*
 * Holds security-bulletin switch states that Gson maps from the keys given in each SerializedName.
 * Its accessors turn a missing or null value into false or an empty string.
 */
package com.jaltatia.tpdevicesettingexportmodule.bean

import com.google.gson.annotations.SerializedName

data class CheckSecurityBulletinStatusBean(
    @SerializedName(value = "isHighlightOpen") val _isHightlightOpen: Boolean?,
    @SerializedName(value = "isMsgPushOpen") val _isMsgPushOpen: Boolean?,
    @SerializedName(value = "humanoidPeriod") val _humanoidPeriod: String? = null
) {

    /**
     * A key that is absent or null reads as false.
     */
    fun isHighlightOpen(): Boolean {
        return _isHightlightOpen ?: false
    }

    fun getHumanoidPeriod(): String {
        return _humanoidPeriod ?: ""
    }

    fun isMsgPushOpen(): Boolean {
        return _isMsgPushOpen ?: false
    }
}
