/*
 * Owns one native playback object and exposes its event search, calendar, playback time and
 * version queries. The constructor builds the native object, and every public method goes through
 * the nullable handle, returning a fixed fallback once deInit has cleared it. Native progress
 * arrives through playCallback and searchVideoCallback, which relay to the listener set with
 * setFetchEventListCallback. That listener therefore has to be set before fetchEventList for its
 * results to be seen.
 */
package com.jaltatia.tpplayimplement

import com.jaltatia.log.TPLog
import com.jaltatia.tpplayexport.bean.PlaybackEventTypeList
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import playback.api.PlaybackListener
import playback.api.PlaybackProtocolVersion

class PlaybackManager(
        deviceID: String,
        channelID: Int,
        terminalID: String,
        playbackVersion: PlaybackProtocolVersion,
) {
    /**
     * The handle is null only after deInit, and every wrapper reads it through let, so a
     * deinitialized manager never reaches native code.
     */
    private var mNativePointer: Long? = null
    /**
     * Receives forwarded native events, and deInit clears it together with the handle.
     */
    private var mCallback: PlaybackListener? = null

    companion object {
        private val TAG = PlaybackManager::class.java.simpleName
    }

    private external fun getPlaybackEventNumNative(handler: Long, channelID: Int): Int

    private external fun cancelFetchEventNative(handler: Long)

    private external fun fetchEventListNative(handler: Long, startTimeMSec: Long, channelIDs: IntArray?, all: Boolean)

    private external fun getPlaybackTimeNative(handler: Long, channelID: Int): LongArray?

    private external fun changePlaybackDateNative(handler: Long, nowDayTimeMSec: Long, autoStartChannelIDs: IntArray?)

    private external fun constructNative(deviceID: String, channelID: Int, clientID: String, version: Int): Long

    private external fun deInit(handler: Long)

    private external fun getClientIDNative(handler: Long): String?

    private external fun inquireCalendarNative(handler: Long, startTimeMSec: Long, endTimeMSec: Long, channelIDList: IntArray?): Int

    private external fun hasEventsOnDateNative(handler: Long, dateSeconds: Long): Boolean

    private external fun getEventTypesNative(handler: Long, channelID: Int): PlaybackEventTypeList?

    private external fun getEventListNative(handler: Long, channelID: Int, eventType: Int): List<PlaybackSearchVideoItemInfo>?

    private external fun getPlaybackVersionNative(handler: Long): Int

    fun fetchEventList(startTimeMSec: Long, channels: IntArray, all: Boolean = true) {
        mNativePointer?.let { fetchEventListNative(it, startTimeMSec, channels, all) }
    }

    fun getPlaybackTime(channelID: Int): LongArray {
        // Returns an empty array both after deInit and when native returns null.
        return mNativePointer?.let {
            getPlaybackTimeNative(it, channelID)
        } ?: longArrayOf()
    }

    fun getPlaybackEventNum(channelID: Int): Int {
        return mNativePointer?.let {
            getPlaybackEventNumNative(it, channelID)
        } ?: 0
    }

    fun cancelFetchEvent() {
        mNativePointer?.let {
            cancelFetchEventNative(it)
        }
    }

    fun changePlaybackDate(nowDayTimeMSec: Long, channels: IntArray) {
        mNativePointer?.let { changePlaybackDateNative(it, nowDayTimeMSec, channels) }
    }

    fun getClientID(): String {
        return mNativePointer?.let { getClientIDNative(it) } ?: ""
    }

    fun inquireCalendar(startTime: Long, endTime: Long, channels: IntArray): Int {
        // Returns -1 when the native object has been released.
        return mNativePointer?.let {
            inquireCalendarNative(it, startTime, endTime, channels)
        } ?: -1
    }

    fun hasEventsOnDate(nowDayTimeMSec: Long): Boolean {
        return mNativePointer?.let {
            hasEventsOnDateNative(it, nowDayTimeMSec)
        } ?: false
    }

    fun getEventTypes(channelID: Int): PlaybackEventTypeList {
        return mNativePointer?.let {
            // After deInit, or on a null native result, returns a list with the flag false and no
            // types.
            getEventTypesNative(it, channelID)
        } ?: PlaybackEventTypeList(false, intArrayOf())
    }

    fun getEventList(channelID: Int, eventType: Int): List<PlaybackSearchVideoItemInfo> {
        return mNativePointer?.let {
            getEventListNative(it, channelID, eventType)
        } ?: arrayListOf()
    }

    /**
     * Frees the native object and nulls the handle, so a repeated call skips native code and only
     * clears the listener again.
     */
    fun deInit() {
        mNativePointer?.let {
            deInit(it)
            mNativePointer = null
        }
        mCallback = null
    }

    fun getPlaybackVersion(): PlaybackProtocolVersion {
        // Maps the native integer through fromCode, and a released manager reports Unset.
        return mNativePointer?.let { PlaybackProtocolVersion.fromCode(getPlaybackVersionNative(it)) } ?: PlaybackProtocolVersion.Unset
    }

    fun setFetchEventListCallback(cb: PlaybackListener?) {
        mCallback = cb
    }

    @Suppress("unused")
    fun playCallback(event: Int, arg0: Long, arg1: Long) {
        // Events arriving after deInit are dropped because the handle check fails before the
        // listener is consulted.
        mNativePointer?.let {
            mCallback?.onTimeChanged(event, arg0, arg1)
        }
    }

    @Suppress("unused")
    fun searchVideoCallback(event: Int, arg0: Int, arg1: Long) {
        mNativePointer?.let {
            mCallback?.onEventFound(event, arg0, arg1)
        }
    }

    /**
     * Initializers run in source order, so this block must stay after the property declarations.
     * Placed earlier, mNativePointer's null initializer would overwrite the constructed handle.
     */
    init {
        TPLog.d(TAG, "version = ${playbackVersion.name}")
        mNativePointer = constructNative(deviceID, channelID, terminalID, playbackVersion.code)
    }
}
