/*
 * Sets the values a channel must report to the screens that show it, and leaves how each value is
 * found to each implementation. Nineteen members are abstract.
 */
package com.jaltatia.tplibcomm.bean

/**
 * A device channel as the cover, list and setting screens show it.
 */
interface ChannelForCover {
    fun getChannelID(): Int

    fun getAlias(): String

    fun getDevID(): String

    fun getDeviceCloudID(): String

    fun getIP(): String

    fun getCoverUri(): String

    fun getMessagePushStatus(): Int

    fun getPlayerHeightWidthRatio(): Float

    fun isActive(): Boolean

    fun isOnline(): Boolean

    fun isOthers(): Boolean

    fun isShareEnable(): Boolean

    fun isInSharePeriod(): Boolean

    fun isSupportCloudStorage(): Boolean

    fun isSupportCorridor(): Boolean

    fun isSupportFishEye(): Boolean

    fun isOnlySupport4To3Ratio(): Boolean

    fun isDoorbellDualDevice(): Boolean

    /**
     * isStitching, isDualStitching and isSupportActivate have bodies returning false, so
     * implementations that don't override them report false.
     */
    fun isStitching(): Boolean = false

    fun isDualStitching(): Boolean = false

    fun isSupportActivate(): Boolean = false

    fun getChannelBindedDevSubType(): Int
}
