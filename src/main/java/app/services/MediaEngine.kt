/*
 * Declares the media engine operations callers program against. Most are typed getters and setters
 * addressed by two or three Int arguments. The rest are a frame writer that takes a TPAVFrame and
 * a call that saves a file to the local album and returns a String. The interface holds no state
 * or logic of its own.
 */
package app.services

import com.jaltatia.media.jni.TPAVFrame

/**
 * No member has a body, so every implementation must supply all of them.
 */
public interface MediaEngine {

    public fun isFeatureEnabled(first: Int, second: Int): Boolean

    public fun hasFlag(first: Int, second: Int, third: Int): Boolean

    public fun isReady(first: Int, second: Int): Boolean

    public fun isSupported(first: Int, second: Int): Boolean

    public fun getLongValue(first: Int, second: Int): Long

    public fun getDoubleValue(first: Int, second: Int): Double

    public fun getIntValue(first: Int, second: Int): Int

    public fun isOpened(first: Int, second: Int): Boolean

    public fun isEnabledFor(first: Int, second: Int): Boolean

    public fun getIntOfIndex(value: Int): Int

    public fun getStringOf(first: Int, second: Int, third: Int): String

    public fun isEnabledWith(first: Int, second: Int, third: Int): Boolean

    public fun getFloatValue(first: Int, second: Int): Float

    public fun getStringList(first: Int, second: Int): ArrayList<String>

    public fun getIntArray(value: Int): IntArray

    public fun getStringValue(first: Int, second: Int): String

    public fun compareIntArrays(first: IntArray, second: IntArray): Int

    public fun setIntParam(first: Int, second: Int, third: Int): Int

    public fun getIntIndex(first: Int, second: Int): Int

    public fun getIntCount(first: Int, second: Int): Int

    public fun getIntSetting(first: Int, second: Int): Int

    public fun getIntParam2(first: Int, second: Int): Int

    public fun getIntInfo(first: Int, second: Int): Int

    /**
     * Only the first four arguments are required. Kotlin applies the declared defaults for fifth
     * through tenth, and an override may not redeclare defaults, so these values hold for every
     * implementation.
     */
    public fun localAlbumSaveFile(
        first: String,
        second: Int,
        third: String,
        fourth: Int,
        fifth: Boolean = false,
        sixth: Boolean = true,
        seventh: String? = null,
        eighth: String? = null,
        ninth: Int = 0,
        tenth: Int? = null,
    ): String

    public fun getIntStatus(first: Int, second: Int): Int

    public fun getIntSize(): Int

    public fun isActive(first: Int, second: Int): Boolean

    public fun getLongCount(first: Int, second: Int): Long

    public fun getState(): Int

    public fun getLongStatus(first: Int, second: Int): Long

    public fun getCount(): Int

    public fun getIntResult(first: Int, second: Int): Int

    public fun setIntConfig(first: Int, second: Int, third: Int): Int

    /**
     * writeFrame is the only member that takes a TPAVFrame. It mixes Int positions with a trailing
     * Boolean and returns an Int.
     */
    public fun writeFrame(first: Int, second: Int, frame: TPAVFrame, fourth: Int, fifth: Boolean): Int

    public fun getIntStatusOf(value: Int): Int

    public fun getIntCode(first: Int, second: Int): Int

    public fun getLongIndex(first: Int, second: Int): Long

    public fun getTimestamp(first: Int, second: Int): Long

    public fun setBoolConfig(first: Int, second: Int, third: Int): Boolean

    /**
     * This is the only lookup keyed by a String instead of Int arguments.
     */
    public fun getStringForKey(key: String): String

    public fun getIntParam(first: Int, second: Int): Int

    public fun getLongOf(first: Int, second: Int, third: Int): Long

    public fun getFloatInfo(first: Int, second: Int): Float

    public fun getDoubleOf(first: Int, second: Int, third: Int): Double

    public fun getFloatIndex(first: Int, second: Int): Float

    public fun getFloatParam(first: Int, second: Int): Float

    /** Start time of the item's recording in milliseconds (the synced-streams page's offset). */
    public fun getStartTimestamp(first: Int, second: Int): Long
}
