/*
 * Holds one playback day's record sizes per quality level as nullable strings, and exposes them as
 * a numeric array.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

import com.jaltatia.text.string.toDoubleSafe

data class RespPlaybackEachDayRecordSizeBean(
    val close : String? = null,
    val low : String? = null,
    val medium : String? = null,
    val high : String? = null,
    val extreme : String? = null,
) {
    /**
     * Entries are fixed in the order close, low, medium, high, extreme, and a null field becomes
     * 0.0, so the array always holds five values.
     */
    fun toDoubleArray(): DoubleArray {
        return doubleArrayOf(
            close?.toDoubleSafe() ?: 0.0,
            low?.toDoubleSafe() ?: 0.0,
            medium?.toDoubleSafe() ?: 0.0,
            high?.toDoubleSafe() ?: 0.0,
            extreme?.toDoubleSafe() ?: 0.0
        )
    }
}
