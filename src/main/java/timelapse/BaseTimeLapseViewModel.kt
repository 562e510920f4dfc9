/*
 * Downloads time-lapse photos and the recording that covers a mission, and reports video progress,
 * status and errors through LiveData. The device, channel and stream ids must be set before
 * playbackConfig or the wake-up settings are first read, because both are looked up lazily from
 * them. A video download runs from requestMissionVideo, to a search on the IO dispatcher, to
 * downloadVideo, and mDownloadId marks the one active request. Photo download ids collect in
 * mDownloadIds. onCleared cancels both kinds of download.
 */
package timelapse

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.filelistplaybackimpl.bean.TimeLapseMission
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.tpalbumexportmodule.core.AlbumService
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.tpplayexport.bean.PlaybackSearchVideoItemInfo
import device2.DeviceCapabilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import channel.adapter.PlaybackSearcher
import app.devicesetting.pwd.DeviceWakeUpViewModel

open class BaseTimeLapseViewModel : DeviceWakeUpViewModel() {

    companion object

    /**
     * Each service is looked up once per view model through ARouter by its route path and cast to
     * its interface.
     */
    val albumService =
        ARouter.getInstance().build("/Album/AlbumService").navigation() as AlbumService

    /**
     * deviceId, channelId and streamType start unset. They must be assigned before playbackConfig
     * or deviceSetting is first read, because each lazy lookup captures them only once and later
     * changes do not refresh it.
     */
    var deviceId: String = ""

    var channelId = -1

    var streamType = -1

    var mission: TimeLapseMission? = null

    val devInfoService =
        ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage")
            .navigation() as DeviceInfoServiceForCloudStorage

    /**
     * Holds the ids of photo downloads started by downloadPicture. onCleared cancels every id
     * still in the set.
     */
    val mDownloadIds = hashSetOf<Long>()

    private val mPlayConfig = lazy {
        devInfoService.getCloudStorageChannel(deviceId, channelId, streamType)
    }

    val deviceSettingService =
        ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService

    private val deviceForSetting = lazy {
        deviceSettingService.getDeviceForSetting(deviceId, channelId, streamType)
    }

    /**
     * Stays 0 until updateOperateNumMax copies the limit from the device's time-lapse capability.
     */
    var operateNumMax = 0
        private set

    // -1 while no video download is running
    private var mDownloadId = -1L

    var selectedIndex = 0

    private val _downloadStatus = MutableLiveData<Int>()
    val downloadStatus: LiveData<Int>
        get() = _downloadStatus

    /**
     * Reads straight from the MissionHolder singleton, so every view model sees and edits the same
     * list.
     */
    val missions
        get() = MissionHolder.missions

    private val _downloadPercent = MutableLiveData<Int>()
    val percentLive: LiveData<Int>
        get() = _downloadPercent
    private val _downloadTotalBytes = MutableLiveData<Long>()
    val totalBytesLive: LiveData<Long>
        get() = _downloadTotalBytes

    private val _remainingPercent = MutableLiveData<Int>()
    val remainingPercentLive: LiveData<Int>
        get() = _remainingPercent

    private val _downloadErrorCode = MutableLiveData<Int>()
    val errorCodeLive: LiveData<Int>
        get() = _downloadErrorCode

    /**
     * Forcing the lazy value with !! throws if the lookup returned null.
     */
    val playbackConfig: DeviceCapabilities
        get() = mPlayConfig.value!!

    private val deviceSetting: DeviceForSetting
        get() = deviceForSetting.value!!

    /**
     * Mission times are in seconds. For example, a videoStartTime of 1,700 gives 1,700,000 ms, and
     * no mission gives 0.
     */
    val videoStartMillis: Long
        get() = (mission?.videoStartTime ?: 0) * 1000

    val videoEndMillis: Long
        get() = (mission?.videoEndTime ?: 0) * 1000

    /**
     * Starts one photo download and records its id for cleanup. Each callback passes through
     * launchDownloadStatusChange before the caller sees it, and the downloader's id is returned.
     */
    fun downloadPicture(picId: String, id: Long, callback: DownloadCallbackWithID): Long {
        val downLoadId = TPDownloadManager.downloadTimeLapsePhoto(
            deviceId, channelId, streamType, picId, id,
            object : DownloadCallbackWithID {
                override fun onCallback(
                    status: Int,
                    errorCode: Int,
                    totalBytes: Long,
                    currentPath: String,
                    downloadId: Long
                ) {
                    launchDownloadStatusChange(status, errorCode, totalBytes, currentPath, downloadId, callback)
                }
            })
        mDownloadIds.add(downLoadId)
        return downLoadId
    }

    private fun launchDownloadStatusChange(
        status: Int,
        errorCode: Int,
        totalBytes: Long,
        path: String,
        downloadId: Long,
        callback: DownloadCallbackWithID
    ) {
        // Runs on viewModelScope, so the caller's callback fires on the main thread and does not
        // start once the view model is cleared.
        viewModelScope.launch {
            // Statuses other than 5, 6 and 7 reach neither the callback nor the id set.
            when (status) {
                // 5: finished, 6: failed
                5,
                6 -> {
                    if (status == 5 && !TPFileUtils.verifyImgValid(
                            path,
                            true
                        )
                    ) {
                        // a finished but unreadable picture is reported as failed
                        callback.onCallback(
                            6, -1, totalBytes, path, downloadId
                        )
                    } else {
                        callback.onCallback(status, errorCode, totalBytes, path, downloadId)
                    }
                }

                // 7: cancelled
                7 -> {
                    // Only cancellation removes an id. Finished or failed photos keep their ids
                    // until onCleared.
                    if (mDownloadIds.contains(downloadId)) {
                        mDownloadIds.remove(downloadId)
                    }
                }
            }
        }
    }

    fun updateOperateNumMax() {
        // The !! throws if the device reports no time-lapse capability.
        operateNumMax = playbackConfig.getTimeLapseCapability()!!.operateNumMax
    }

    override fun onWakeUpChanged(isOpen: Boolean) {
        // A wake-up request is sent only when the device setting allows wake-up; otherwise the
        // change is ignored.
        if (deviceSetting.isDeviceWakeUpEnable) {
            reqWakeUp(deviceSetting, streamType, isOpen)
        }
    }

    fun stopVideoDownload() {
        // There is nothing to cancel when no video download is active.
        if (mDownloadId < 0) {
            return
        }
        TPDownloadManager.cancelVideoDownloadRequest(longArrayOf(mDownloadId))
        // Resetting the id makes the video callback ignore later events and turns a second call
        // into a no-op.
        mDownloadId = -1L
    }

    override fun onCleared() {
        super.onCleared()
        // Photo downloads are cancelled by their recorded ids before the active video request is
        // stopped.
        TPDownloadManager.cancelPhotoThumbs(mDownloadIds)
        stopVideoDownload()
    }

    fun requestMissionVideo(mission: TimeLapseMission) {
        // A mission with a zero start or end time has no video window, so the status is left
        // untouched.
        if (mission.videoStartTime == 0L || mission.videoEndTime == 0L) {
            return
        }

        // Status is set to 0 before the search and to 1 once it returns. After that it becomes 3
        // on failure, or takes the statuses set by downloadVideo.
        _downloadStatus.value = 0
        viewModelScope.launch(Dispatchers.IO) {
            val videoTypes = intArrayOf(88)
            // The search clamps a negative channelId to 0 and uses the mission's seconds scaled to
            // milliseconds.
            val result = PlaybackSearcher.searchPlaybackVideos(
                deviceId,
                channelId.coerceAtLeast(0),
                streamType,
                videoTypes,
                mission.videoStartTime * 1000,
                mission.videoEndTime * 1000,
                fileType = 3
            )
            // Results are applied on the main thread, where LiveData.value may be set directly.
            withContext(Dispatchers.Main) {
                _downloadStatus.value = 1
                if (result.first < 0) {
                    _downloadStatus.value = 3
                    return@withContext
                }
                // first recording that covers the whole mission
                val downloadItem: PlaybackSearchVideoItemInfo? = result.second?.firstOrNull {
                    // For example, a mission from 100 to 200 s matches a recording from 90 to 210
                    // s but not one from 120 to 210 s.
                    it.startTime <= mission.videoStartTime && it.endTime >= mission.videoEndTime
                }
                // A missing item, or one whose type is 0 or less, counts as a failure and sets
                // status 3.
                if (downloadItem?.type ?: 0 > 0) {
                    downloadVideo(downloadItem!!)
                } else {
                    _downloadStatus.value = 3
                }
            }
        }
    }


    /**
     * Requests the recording's whole time range and stores the request id in mDownloadId, which
     * marks it as the active download. Status becomes 2 for a valid id and 3 for a negative one.
     */
    fun downloadVideo(downloadItem: PlaybackSearchVideoItemInfo) {

        val downloadBase =
            TPDownloadManager.downloadReqVideo(
                deviceId,
                intArrayOf(channelId),
                streamType,
                downloadItem.startTime * 1000,
                downloadItem.endTime * 1000,
                intArrayOf(downloadItem.type),
                "",
                downloadItem.size.toLong(),
                object : DownloadCallback {
                    override fun onCallback(
                        status: Int,
                        errorCode: Int,
                        totalBytes: Long,
                        currentPath: String
                    ) {
                        // Events are ignored while no id is held, for example after
                        // stopVideoDownload or after an earlier final status.
                        if (mDownloadId < 0) {
                            return
                        }
                        // The callback uses postValue throughout, so updates reach observers on
                        // the main thread whatever thread calls it.
                        if (status == 6 || status == 7) {
                            _downloadErrorCode.postValue(errorCode)
                            // -17: not enough storage space
                            if (errorCode == -17) {
                                _downloadStatus.postValue(4)
                            } else {
                                _downloadStatus.postValue(3)
                            }
                            mDownloadId = -1L
                        }

                        if (status == 5) {
                            // The finished file is saved to the local album with the device id and
                            // privacy-cover flag from playbackConfig, and only then is status 5
                            // posted.
                            albumService.localAlbumSaveFile(
                                currentPath,
                                1,
                                playbackConfig.getDevID(),
                                channelId,
                                playbackConfig.isSupportPrivacyCover(),
                                false,
                                false
                            )
                            _downloadStatus.postValue(5)
                            mDownloadId = -1L
                        }

                        if (status == 2) {
                            // while downloading, errorCode carries the progress in percent
                            _downloadPercent.postValue(errorCode)
                            _downloadTotalBytes.postValue(totalBytes)
                            // Skips the estimate until a byte count is known, which avoids
                            // dividing by zero. totalBytes carries the speed in bytes per second
                            // here, so the estimate is the seconds left; Long keeps large sizes
                            // from overflowing.
                            if (totalBytes > 0) {
                                // For example, with size 10,000,000, progress 40 and totalBytes
                                // 100,000, the result is 10,000,000 × 60 / 10,000,000 = 60.
                                val remainingTime =
                                    downloadItem.size.toLong() * (100 - errorCode) / (100 * totalBytes)
                                _remainingPercent.postValue(remainingTime.toInt())
                            }
                        }
                    }
                }
            )
        mDownloadId = downloadBase
        if (mDownloadId < 0) {
            _downloadStatus.value = 3
        } else {
            _downloadStatus.value = 2
        }
    }
}
