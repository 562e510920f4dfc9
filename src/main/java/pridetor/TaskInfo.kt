/*
 * Suspend extensions on FileListBaseViewModel react to player, cloud-share and sub-player
 * callbacks by updating its player and live values. Playback callbacks are dropped unless their
 * date matches currentDate, then stop, configure and start, or seek the player. Share callbacks
 * turn progress and error codes into a TaskState and start saving once finished. Sub-player
 * callbacks act only for defaultChannel.
 */
package pridetor

import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.log.TPLog
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.tpmsgexport.core.MessageService
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants

/**
 * Resolves MessageService through ARouter on first access only; the cast throws if navigation
 * returns null or another type.
 */
private object MessageServiceHolder {
    val instance by lazy {
        ARouter.getInstance().build("/MessageManager/ServicePath")
            .navigation() as MessageService
    }
}

/**
 * Maps any input to false.
 */
private object ConstantFalseMapper : (Boolean) -> Boolean {
    override fun invoke(input: Boolean): Boolean = false
}

private suspend fun FileListBaseViewModel.playCallbackCoroutine(
    eventType: Int,
    currentMonthMillSeconds: Long,
    selectTime: Long
) {
    TPLog.d(
        FileListBaseViewModel.TAG,
        "playCallback, operation = $eventType, Dispatchers.Main date = $currentMonthMillSeconds"
    )
    // Ignore callbacks that belong to a date other than the one currently shown
    if ((currentMonthMillSeconds * 1000) != currentDate)
        return
    // The date arrives in seconds and is scaled by 1000 to compare with currentDate, so 86400
    // matches 86400000; eventType 0 stops, 1 starts, 2 seeks, and any other value does nothing.
    when (eventType) {
        0 -> {
            needSearch = false
            player?.run {
                stopPlayback()
            }
        }

        1 -> {
            needSearch = true
            val computedPlaybackMode = computedPlaybackMode
            val typeList = presenter.getEventTypeList(computedPlaybackMode)
            player?.run {
                // Event types, exclusion flag and scale come from the presenter for the current
                // mode and are applied before the range and start.
                setPlaybackParams(
                    deviceInfo.getDevID(), presenter.getChannelInfo().getChannelId(),
                    presenter.getListType(),
                    typeList.eventTypes,
                    typeList.exclude, playbackScale.numerator,
                    playbackScale.denominator
                )
            }
            // Start and end of the playback range, in seconds
            val startEndTime = presenter.getTimeRange(selectedDate)
            // The range is converted to milliseconds, so [60, 120] becomes 60000 to 120000.
            player?.setPlaybackTime(
                startEndTime[0] * 1000L,
                startEndTime[1] * 1000L
            )
            val currentEvent = currentEventLive.f()
            // Starts at the current event if one is selected, otherwise at the range start.
            player?.startPlayback(
                currentEvent?.startTimeStamp ?: (startEndTime[0] * 1000L),
                TPDeviceInfoStorageContext.getIPCBizMediaDelegate(), selectTime
            )
        }

        2 -> {
            needSearch = true
            player?.run {
                val currentEvent = currentEventLive.f()
                // Unlike case 1, playback params are left as they were; the operation timestamp
                // and seek share one target.
                setTimestamp4Operation(
                    currentEvent?.startTimeStamp ?: selectTime
                )
            }
            val startEndTime = presenter.getTimeRange(selectedDate)
            player?.setPlaybackTime(
                startEndTime[0] * 1000L,
                startEndTime[1] * 1000L
            )
            val currentEvent = currentEventLive.f()
            player?.playSeek(currentEvent?.startTimeStamp ?: selectTime)
        }
    }
}

private suspend fun FileListBaseViewModel.shareCloudVideoCoroutine(
    eventType: Int,
    channelId: Long,
    reqId: String,
    errorCode: Long,
    progress: Int
) {
    when (eventType) {
        // Failed
        0 -> {
            downloadTaskIds.remove(channelId)
            // -600604 maps to NoSpace, -600910 to RecordDeleted, and every other code to
            // NoNetwork.
            videoStatusLive.n(
                if (errorCode == -600604L)
                    TaskState.NoSpace
                else if (errorCode == -600910L)
                    TaskState.RecordDeleted
                else
                    TaskState.NoNetwork
            )
        }

        // In progress
        1 -> {
            // Keeps the highest progress seen, so 40 then 30 leaves 40.
            if (retryCount < progress)
                retryCount = progress
            videoStatusLive.n(TaskState.Downloading)
        }

        // Finished, save the downloaded file
        2 -> {
            // The task is untracked before saving starts.
            downloadTaskIds.remove(channelId)
            videoStatusLive.n(TaskState.Transfering)
            startSaveByPath(reqId)
        }
    }
}

private suspend fun FileListBaseViewModel.subVideoStatusNoStreamCoroutine(
    channelId: Int,
    status: IPCAppBaseConstants.PlayerAllStatus
) {
    // Status from other channels is ignored; seekThreshold follows the reported play time.
    if (channelId == defaultChannel){
        subPlayerStatusLive.n(status)
        seekThreshold = status.playTime
    }
}

private suspend fun FileListBaseViewModel.subVideoViewAddCoroutine(
    channelId: Int,
    textureRenderView: TPTextureGLRenderView
) {
    // The view is published only when sync play is enabled for the default channel.
    if (channelId == defaultChannel && isSyncPlayEnabled)
        subRenderView.n(textureRenderView)
}
