/*
 * Drives several media streams through one native player as a synchronized group.
 * setSyncRendleHandle must run first. It fills mediaInfos with the main entry followed by the sub
 * entries, registers each render handle for program changes, and hands index-aligned id arrays to
 * native code. Play, pause, resume and seek loop over every entry by dataId, while the time
 * queries read only the first entry. Program-add callbacks are posted to the main thread, where
 * the render handle is matched back to its dataId.
 */
package com.jaltatia.media.jni

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.jaltatia.log.TPLog
import com.jaltatia.media.RenderViewApi
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.rendercomponent.TPRenderManager

class TPSyncMediaPlayer(videoViewChangeListener: TPMediaPlayerV2.OnVideoChangeListener, context: Context, usebreakPad: Boolean) :
    TPMediaPlayerV2(videoViewChangeListener, context, usebreakPad) {
    companion object {
        val TAG: String = TPSyncMediaPlayer::class.java.simpleName
    }

    /**
     * Order matters: index 0 is the main stream used for time queries. Cleared by release.
     */
    var mediaInfos = ArrayList<MediaInfo>()

    init {
        initPlaySynchronizerNative(mNativePointer)
    }

    override fun getPlayTime(): Long {
        if (mediaInfos.isNotEmpty()) {
           // Reads only the main stream's clock. With no streams registered it returns 0.
           return getPlayTimeNative(
                mNativePointer,
                mediaInfos[0].dataId
            )
        }

        return 0
    }

    override fun getRelativeTime(): Long {
        if (mediaInfos.isNotEmpty()) {
            return getRelativeTimeNative(
                mNativePointer,
                mediaInfos[0].dataId
            )
        }

        return 0
    }

    override fun onProgramAdd(renderView: RenderViewApi?, renderHandle: Long, renderManager: TPRenderManager?) {
        TPLog.d(TAG, "onProgramAdd, view = $renderView, renderHandle = $renderHandle")
        // Runs later on the main looper, so the lookup sees mediaInfos as it is at that time, not
        // at callback time.
        Handler(Looper.getMainLooper()).post {
            if (renderView is TPTextureGLRenderView) {
                setOnTouchListener(renderView)
                var dataId: Int? = null
                for (mediaInfo in mediaInfos) {
                    if (mediaInfo.renderHandle == renderHandle) {
                        dataId = mediaInfo.dataId
                        break
                    }
                }
                // A handle with no matching entry gets the touch listener but no view-add
                // callback.
                if (dataId != null) {
                    mVideoViewChangeListener?.onVideoViewAdd(renderView, this@TPSyncMediaPlayer, dataId)
                }
            }
        }
    }

    override fun pause() {
        for (mediaInfo in mediaInfos) {
            pauseNative(mNativePointer, mediaInfo.dataId)
        }
    }

    override fun play(offset: Long) {
        for (mediaInfo in mediaInfos) {
            // Each stream receives the same offset in turn, one native call per dataId.
            playNative(mNativePointer, false, offset, false, mediaInfo.dataId)
        }
    }

    override fun play(isSync: Boolean) {
        for (mediaInfo in mediaInfos) {
            playNative(mNativePointer, isSync, -1, false, mediaInfo.dataId)
        }
    }

    override fun playWithCover(offset: Long, isCover: Boolean) {
        for (mediaInfo in mediaInfos) {
            playNative(mNativePointer, false, offset, isCover, mediaInfo.dataId)
        }
    }

    override fun playWithCover(isSync: Boolean, isCover: Boolean) {
        for (mediaInfo in mediaInfos) {
            playNative(mNativePointer, isSync, -1, isCover, mediaInfo.dataId)
        }
    }

    override fun release() {
        super.release()

        mediaInfos.clear()
    }

    override fun resume() {
        for (mediaInfo in mediaInfos) {
            resumeNative(mNativePointer, mediaInfo.dataId)
        }
    }

    override fun seek(timestamp: Long) {
        for (mediaInfo in mediaInfos) {
            seekNative(mNativePointer, timestamp, mediaInfo.dataId)
        }
    }

    fun setSyncDataSource(offset: Long, mediaType: Int, renderId: Int) {
        // renderId is matched against dataId. An unknown id returns before mFormat is changed.
        val mediaInfo = mediaInfos.firstOrNull { it.dataId == renderId } ?: return
        mFormat = mediaType

        setDataSourceNative(mNativePointer, offset, true, mediaInfo.dataId, true)
    }

    fun setSyncRendleHandle(mainMediaInfo: MediaInfo, subMediaInfos: ArrayList<MediaInfo>) {
        // mediaInfos is replaced, while mRenderHandles is appended to rather than cleared.
        mediaInfos.clear()
        mediaInfos.add(mainMediaInfo)
        mediaInfos.addAll(subMediaInfos)

        for (info in mediaInfos) {
            mRenderHandles.add(info.renderHandle)
            mRenderManager.registerProgramChangeListener(info.renderHandle, this@TPSyncMediaPlayer)
        }

        // The three arrays are index-aligned, with the main stream first.
        setSyncRenderHandleNative(mNativePointer,
            mediaInfos.map { it.dataId }.toIntArray(),
            mediaInfos.map { it.programId }.toIntArray(),
            mediaInfos.map { it.renderHandle }.toLongArray()
        )
    }

    override fun stop() {
        // Unlike the other transport calls, this is a single native call rather than one per
        // dataId.
        stopNative(mNativePointer, -2)
    }
}
