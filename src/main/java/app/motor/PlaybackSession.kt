/*
 * Adapts a PlaybackManager to the PlaybackApi interface, passing most calls straight through to
 * it. The manager is created only in startDownload, which also stores the device ID, channel and
 * listener and registers that listener for event-list results. Every other method reads the
 * lateinit manager, so startDownload must run first or the access throws
 * UninitializedPropertyAccessException.
 */
package app.motor

import app.utils.CommonHelper
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpplayexport.bean.PlaybackEventTypeList
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import com.jaltatia.tpplayimplement.PlaybackManager
import playback.api.PlaybackApi
import playback.api.PlaybackListener
import playback.api.PlaybackProtocolVersion

class PlaybackSession: PlaybackApi {
    private var callback: PlaybackListener? = null
    private lateinit var playbackManager: PlaybackManager
    private var channel = 0
    private lateinit var deviceId: String

    override fun connect() {
        playbackManager.deInit()
        playbackManager.setFetchEventListCallback(null)
    }

    override fun disconnect() {
        playbackManager.cancelFetchEvent()

    }

    override fun getEventTypes(channel: Int): PlaybackEventTypeList {
        return playbackManager.getEventTypes(channel)
    }

    /**
     * Answers with the manager's client ID, not the deviceId field stored by startDownload.
     */
    override fun getDeviceId(): String {
        return playbackManager.getClientID()
    }

    override fun getEventTimestamps(channel: Int): LongArray? {
        return playbackManager.getPlaybackTime(channel)
    }

    override fun getProtocolVersion(): PlaybackProtocolVersion {
        return playbackManager.getPlaybackVersion()
    }

    override fun seek(timestamp: Long, channels: IntArray) {
        playbackManager.changePlaybackDate(timestamp, channels)
    }

    override fun startDownload(deviceID: String, channel: Int, callback: PlaybackListener?) {
       this.deviceId = deviceID
        this.channel = channel
        this.callback = callback
        // Builds a new manager on every call, with protocol version Unset and an app-wide UUID
        // fetched or created through CommonHelper, so a second call drops the previous manager.
        playbackManager = PlaybackManager(deviceID, channel, CommonHelper.getOrCreateUuid(BaseApplication.BASEINSTANCE), PlaybackProtocolVersion.Unset)
        playbackManager.setFetchEventListCallback(callback)
    }

    override fun fetchEventList(
        timestamp: Long,
        channels: IntArray,
        redirectServerIfNeed: Boolean
    ) {
        // Results go to the listener handed to setFetchEventListCallback in startDownload.
        playbackManager.fetchEventList(timestamp, channels, redirectServerIfNeed)
    }

    override fun searchVideoItems(
        channel: Int,
        type: Int
    ): List<PlaybackSearchVideoItemInfo>? {
        // Reads the manager's list for one channel and event type, and the result may be null.
        return playbackManager.getEventList(channel, type)
    }
}
