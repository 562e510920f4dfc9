/*
 * Describes which video on-screen-display options are available: the custom label limit, position
 * locking, date, week, battery and time-zone support, display modes and font sizes. unionBean
 * folds two such sets into a new one without changing either input. equals and hashCode are
 * written by hand so that the two array fields are compared by content.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

import kotlin.math.max

data class DeviceVideoOSDCapability(
    val customLabelMaxNum: Int = 0,
    val positionLocked: Boolean = false,
    val supportDate: Boolean = false,
    val supportWeek: Boolean = false,
    val displayModeArray: IntArray = intArrayOf(),
    val supportLinkChn2Dev: Boolean = false,
    val supportBattery: Boolean = false,
    val supportFontPixel: Boolean = false,
    val fontSizeList: Array<String> = arrayOf(),
    val supportTimeZone: Boolean = false
) {
    /**
     * Merges two capabilities: the larger label count wins, the position is locked only if both
     * are locked, and each support flag is set if either side has it. The font size lists are
     * combined without duplicates.
     */
    fun unionBean(other: DeviceVideoOSDCapability): DeviceVideoOSDCapability {
        // Arguments are passed by position, so their order must match the constructor's; for
        // example, label limits of 3 and 5 give 5.
        return DeviceVideoOSDCapability(
            max(other.customLabelMaxNum, customLabelMaxNum),
            other.positionLocked && positionLocked,
            other.supportDate || supportDate,
            other.supportWeek || supportWeek,
            (displayModeArray union other.displayModeArray.toList()).toIntArray().sortedArray(),
            other.supportLinkChn2Dev || supportLinkChn2Dev,
            other.supportBattery || supportBattery,
            other.supportFontPixel || supportFontPixel,
            (fontSizeList union other.fontSizeList.toList()).toTypedArray(),
            other.supportTimeZone || supportTimeZone
        )
    }

    // positionLocked and supportBattery are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This also returns false for a null argument or for an object of any other type.
        if (javaClass != other?.javaClass) return false

        other as DeviceVideoOSDCapability

        if (customLabelMaxNum != other.customLabelMaxNum) return false
        if (supportDate != other.supportDate) return false
        if (supportWeek != other.supportWeek) return false
        // contentEquals compares the elements; the generated data-class equals would only compare
        // array references.
        if (!displayModeArray.contentEquals(other.displayModeArray)) return false
        if (supportLinkChn2Dev != other.supportLinkChn2Dev) return false
        if (supportFontPixel != other.supportFontPixel) return false
        if (!fontSizeList.contentEquals(other.fontSizeList)) return false
        if (supportTimeZone != other.supportTimeZone) return false

        return true
    }

    /**
     * Hashes exactly the fields that equals checks, so equal objects always get equal hash codes.
     */
    override fun hashCode(): Int {
        var result = customLabelMaxNum
        result = 31 * result + supportDate.hashCode()
        result = 31 * result + supportWeek.hashCode()
        result = 31 * result + displayModeArray.contentHashCode()
        result = 31 * result + supportLinkChn2Dev.hashCode()
        result = 31 * result + supportFontPixel.hashCode()
        result = 31 * result + fontSizeList.contentHashCode()
        result = 31 * result + supportTimeZone.hashCode()
        return result
    }
}
