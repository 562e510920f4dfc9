/*
 * Immutable snapshot of battery readings, several of which are arrays. Kotlin data classes compare
 * array properties by reference, so equals and hashCode are overridden to work on array contents
 * across all ten properties. Two snapshots with the same readings are then equal and hash alike.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import app.filter.codes.BatteryType

/**
 * Defaults give empty arrays, except percent, which holds one 0f element.
 */
data class BatteryInfoBean(
    val type: Int = 0,
    val status: Int = 0,
    val insertStatus: IntArray = IntArray(0),
    val illegalStatus: IntArray = IntArray(0),
    val overrunStatus: IntArray = IntArray(0),
    val percent: FloatArray = FloatArray(1),
    val temp: IntArray = IntArray(0),
    val inputWatt: Float = 0f,
    val outputWatt: Float = 0f,
    val envTemp: Int = 0
) {

    /**
     * True only when type equals the code of BatteryType.SOLAR_BATTERY; other fields are not
     * consulted.
     */
    fun isSolarBattery(): Boolean {
        return type == BatteryType.SOLAR_BATTERY.code
    }

    // Arrays are compared by content
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null or an object of another class is unequal, so the cast below cannot fail.
        if (javaClass != other?.javaClass) return false

        other as BatteryInfoBean

        if (type != other.type) return false
        if (status != other.status) return false
        if (!insertStatus.contentEquals(other.insertStatus)) return false
        if (!illegalStatus.contentEquals(other.illegalStatus)) return false
        if (!overrunStatus.contentEquals(other.overrunStatus)) return false
        if (!percent.contentEquals(other.percent)) return false
        if (!temp.contentEquals(other.temp)) return false
        if (inputWatt != other.inputWatt) return false
        if (outputWatt != other.outputWatt) return false
        if (envTemp != other.envTemp) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds each field in with multiplier 31, in the order equals checks them, so equal beans
        // get equal hashes.
        var result = type
        result = 31 * result + status
        result = 31 * result + insertStatus.contentHashCode()
        result = 31 * result + illegalStatus.contentHashCode()
        result = 31 * result + overrunStatus.contentHashCode()
        result = 31 * result + percent.contentHashCode()
        result = 31 * result + temp.contentHashCode()
        result = 31 * result + inputWatt.hashCode()
        result = 31 * result + outputWatt.hashCode()
        result = 31 * result + envTemp
        return result
    }
}
