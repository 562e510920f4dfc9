/*
 * Power-mode entry whose fields all have non-null defaults; type -1 and an empty name mark unset
 * values.
 */
package com.jaltatia.tplibcomm.bean

data class PowerModeListItem (
    val batteryLife: Int = 0,

    val unsupported_detection: ArrayList<Int> = ArrayList(),

    val type: Int = -1,

    val name: String = "",

    val supportRecordPlan: Boolean = false
) {
    /**
     * An empty name falls back to the default label for type, e.g. name "" with type 2 returns
     * getDefaultLowPowerModeStr(2).
     */
    fun getNameStr() : String {
        return if (this.name.isEmpty()) getDefaultLowPowerModeStr(this.type) else this.name
    }
}
