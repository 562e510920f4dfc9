/*
 * Plays one main channel and a list of sub channels together from cloud storage, giving each its
 * own render handle. The main channel uses the inherited fields, and each sub channel is kept in
 * subMediaPlayInfos. startCloudStorageSyncPlay fills that list, but only after the native start
 * returns 0. Callbacks, view-add events and context lookups use it to route each render handle to
 * either the main channel or a sub channel. Pause, resume, volume, snapshot and record act on the
 * main channel first, then on each sub channel in list order.
 */
package com.jaltatia.tplibcomm.player

import android.content.Context
import com.jaltatia.log.TPLog
import com.jaltatia.media.RenderViewApi
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.rendercomponent.TPRenderManager
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants.PlayerAllStatus

/**
 * IPC Sync-Play Player
 */

class IPCSyncMediaPlayer(
    context: Context,
    deviceID: String,
    channelID: Int,
    enableAudio: Boolean = true,
    windVersion: Int = 0,
    sourceId: Long? = null,
    val subVideoViewChangeListener: OnSubVideoChangeListener? = null
) : IPCMediaPlayer(context, deviceID, channelID, enableAudio, windVersion, sourceId) {

    /**
     * Sub channels of the current sync session, in the same order as the SubSourceInfo list passed
     * to the last successful start; empty before any sync start.
     */
    private val subMediaPlayInfos: ArrayList<SubSourcePlayInfo> = arrayListOf()

    /**
     * Rebuilt from subMediaPlayInfos on every read, so it always reflects the current list.
     */
    private val subRenderHandles: List<Long>
        get() = subMediaPlayInfos.map { it.renderHandle }

    /**
     * Returns the main channelID for the main handle, otherwise the matching sub channel's id, or
     * INVALID_CHANNEL_ID when no sub channel owns the handle.
     */
    private fun getChannelIdByRendleHandle(handle: Long): Int {
        return if (renderHandle == handle) {
            this.channelID
        } else {
            subMediaPlayInfos.find { it.renderHandle == handle }?.channelId ?: INVALID_CHANNEL_ID
        }
    }

    /**
     * The main handle uses the inherited status lookup; a sub handle is queried natively with that
     * sub channel's id; an unknown handle yields null.
     */
    fun getPlayerStatusByRendleHandle(renderHandle: Long): PlayerAllStatus? =
        if (renderHandle == this.renderHandle) {
            this.getPlayerStatus()
        } else {
            subMediaPlayInfos.find { it.renderHandle == renderHandle }
                ?.let { getPlayerStatusNative(this.nativePointer, this.deviceID, it.channelId, renderHandle, false, false) }
        }

    override fun handleMediaPlayerCallback(
        dataId: Int,
        renderHandle: Long,
        playerAllStatus: PlayerAllStatus
    ) {
        // Main-channel events keep the inherited handling; sub channels only report the no-stream
        // case below.
        if (renderHandle == this.renderHandle) {
            super.handleMediaPlayerCallback(dataId, renderHandle, playerAllStatus)
        } else {
            // Callbacks for handles that belong to no sub channel are dropped here.
            val playInfo = subMediaPlayInfos.find { it.renderHandle == renderHandle } ?: return
            when {
                // channel failed because the sub source has no stream
                playerAllStatus.channelStatus == 4 &&
                        playerAllStatus.channelFinishReason == 42 ->
                    subVideoViewChangeListener?.onSubVideoStatusNoStream(playerAllStatus, playInfo.channelId)
            }
        }
    }

    /**
     * Applies the same status/reason pair as handleMediaPlayerCallback, but polls the status
     * instead of waiting for a callback. Returns false when the channel is not a sub channel or no
     * status is returned.
     */
    fun isSubMediaNoStream(channelId: Int): Boolean {
        val playInfo = subMediaPlayInfos.find { it.channelId == channelId } ?: return false
        val status = getPlayerStatusByRendleHandle(playInfo.renderHandle)
        return status != null && status.channelStatus == 4 && status.channelFinishReason == 42
    }

    override fun onGetContext(renderHandle: Long): Context? {
        // The context is only handed out for render handles this player owns; any other handle
        // gets null.
        return if (renderHandle == this.renderHandle || subRenderHandles.contains(renderHandle)) context else null
    }

    interface OnSubVideoChangeListener {
        fun onSubVideoViewAdd(view: TPTextureGLRenderView,player: IPCMediaPlayer,channelId:Int )
        fun onSubVideoStatusNoStream( status: IPCAppBaseConstants.PlayerAllStatus?, channel: Int)
    }

    override fun onProgramAdd(
        tpRenderView: RenderViewApi?,
        renderHandle: Long,
        renderManager: TPRenderManager
    ) {
        TPLog.d(TAG, "onProgramAdd!! render($renderHandle)")
        // Views that are not TPTextureGLRenderView are ignored, so neither listener fires for
        // them.
        val textureGlRenderView: TPTextureGLRenderView = tpRenderView as? TPTextureGLRenderView ?: return
        textureGlRenderView.setOnTouchListener(OnTouchListener(context))
        // The main view goes to the inherited listener, and sub views go to
        // subVideoViewChangeListener with their channel id; other handles only get the touch
        // listener.
        if (renderHandle == this.renderHandle) {
            videoViewChangeListener?.onVideoViewAdd(textureGlRenderView, this)
        } else if (subRenderHandles.contains(renderHandle)) {
            subVideoViewChangeListener?.onSubVideoViewAdd(
                textureGlRenderView,
                this,
                getChannelIdByRendleHandle(renderHandle)
            )
        }
    }

    /**
     * Each call targets one channel/handle pair: the main pair first, then every sub pair.
     */
    override fun playPause() {
        this.playPause(this.nativePointer, deviceID, this.channelID, this.renderHandle)
        subMediaPlayInfos.forEach {
            this.playPause(this.nativePointer, deviceID, it.channelId, it.renderHandle)
        }
    }

    override fun playResume() {
        this.playResume(this.nativePointer, deviceID, this.channelID, this.renderHandle)
        subMediaPlayInfos.forEach {
            this.playResume(this.nativePointer, deviceID, it.channelId, it.renderHandle)
        }
    }

    override fun playStop() {
        playStopByDataId(this.nativePointer, -1, this.renderHandle)
    }

    override fun setVolume(`val`: Float) {
        this.setVolumeNative(this.nativePointer, deviceID, this.channelID, this.renderHandle, `val`)
        subMediaPlayInfos.forEach {
            this.setVolumeNative(this.nativePointer, deviceID, it.channelId, it.renderHandle, `val`)
        }
    }

    /**
     * The channelID parameter hides the property, so this.channelID is the main channel while the
     * parameter is passed to every call unchanged.
     */
    override fun snapShot(
        taskId: Long,
        channelID: Int
    ): Int {
        // result is overwritten by each sub call, so the returned code is that of the last call
        // made; with no sub channels it is the main channel's code.
        var result =
            snapShotNative(this.nativePointer, deviceID, this.channelID, renderHandle, channelID, taskId)
        subMediaPlayInfos.forEach {
            result =
                snapShotNative(this.nativePointer, deviceID, it.channelId, it.renderHandle, channelID, taskId)
        }
        return result
    }

    /**
     * Like snapShot, only the last call's code is returned, e.g. main returns 0 and the last sub
     * returns -1 gives -1.
     */
    override fun startRecord(directId: Long): Int {
        var result = recordNative(nativePointer, deviceID, channelID, renderHandle, directId, true)
        subMediaPlayInfos.forEach {
            result =
                recordNative(nativePointer, deviceID, it.channelId, it.renderHandle, directId, true)
        }
        return result
    }

    override fun stopRecord(directId: Long): Int {
        var result = recordNative(nativePointer, deviceID, channelID, renderHandle, directId, false)
        subMediaPlayInfos.forEach {
            result =
                recordNative(nativePointer, deviceID, it.channelId, it.renderHandle, directId, false)
        }
        return result
    }

    fun startCloudStorageSyncPlay(
        startTime: Long,
        subSourceInfos: ArrayList<SubSourceInfo>,
        timeout: Long,
        startTimeMils: Int,
        streamQuality: Int,
        enableAudio: Boolean,
        deviceSDCardChannelId: Int,
        remind: Boolean = true,
        clipPlayback: Boolean,
        cloudEventID: Int = 1
    ) {
        // With no sub sources this falls back to normal single-channel cloud playback.
        if (subSourceInfos.isEmpty()) {
            super.startCloudStoragePlay(startTime, timeout, startTimeMils, streamQuality, enableAudio, deviceSDCardChannelId, remind, clipPlayback, cloudEventID)
            return
        }
        // When the cellular reminder check returns true, the current status is reported and
        // playback is not started.
        val status = checkCellularRemind()
        if (status) {
            val playStatus = this.getPlayerStatus()
            videoViewChangeListener?.updateStatus(playStatus)
            return
        }
        // New handles are created before the native call. If it fails, renderHandle and
        // subMediaPlayInfos keep their previous values.
        val newRenderId = TPRenderManager.createRenderHandle()
        val subChannelIdList: IntArray = subSourceInfos.map { it.channelId }.toIntArray()
        val subEventDelegatePointerList: LongArray = subSourceInfos.map { it.eventDelegatePointer }.toLongArray()
        // One handle per sub source, index-aligned with subChannelIdList and
        // subEventDelegatePointerList.
        val subRenderIdList = LongArray(subSourceInfos.size) {
            TPRenderManager.createRenderHandle()
        }

        val errorCode: Int = startCloudStorageSyncPlay(
            this.nativePointer,
            startTime,
            subEventDelegatePointerList,
            deviceID,
            channelID,
            subChannelIdList,
            newRenderId,
            subRenderIdList,
            timeout,
            startTimeMils,
            streamQuality,
            enableAudio,
            deviceSDCardChannelId,
            remind,
            clipPlayback,
            cloudEventID
        )
        if (errorCode != 0){
            return
        }

        // The program-change listener moves from the old main handle to the new one, so
        // onProgramAdd and onGetContext see the new handle.
        TPRenderManager.getInstance().removeProgramChangeListener(this.renderHandle,this)
        this.renderHandle = newRenderId

        TPRenderManager.getInstance().registerProgramChangeListener(this.renderHandle,this)

        // Old sub handles are unregistered before the list is cleared; once cleared they could no
        // longer be found.
        subMediaPlayInfos.forEach {
            TPRenderManager.getInstance().removeProgramChangeListener(it.renderHandle,this)
        }
        subMediaPlayInfos.clear()
        // Pairs each source with its handle by index, e.g. sources for channels 2 and 3 get
        // subRenderIdList[0] and subRenderIdList[1].
        subSourceInfos.forEachIndexed { index, subSourceInfo ->
            subMediaPlayInfos.add(SubSourcePlayInfo(subSourceInfo.channelId, subSourceInfo.eventDelegatePointer, subRenderIdList[index]))
        }
        subMediaPlayInfos.forEach {
            TPRenderManager.getInstance().registerProgramChangeListener(it.renderHandle,this)
        }
        videoViewChangeListener?.updateStatus(this.getPlayerStatus())
    }

    /**
     * Listeners are removed before the native stop, so events arriving during the stop are no
     * longer delivered to this player.
     */
    fun stopCloudStorageSyncPlay(isLiveStop: Boolean = true){
        TPRenderManager.getInstance().removeProgramChangeListener(this.renderHandle,this)
        subRenderHandles.forEach {
            TPRenderManager.getInstance().removeProgramChangeListener(it,this)
        }

        stopCloudStorageSyncPlay(this.nativePointer, isLiveStop)
    }

    companion object {
        val TAG: String = IPCSyncMediaPlayer::class.java.simpleName
        /**
         * Sentinel returned by getChannelIdByRendleHandle for handles not owned by this player.
         */
        const val INVALID_CHANNEL_ID = Int.MIN_VALUE
    }
}
