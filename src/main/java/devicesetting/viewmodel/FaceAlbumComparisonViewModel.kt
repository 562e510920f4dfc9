package devicesetting.viewmodel

import androidx.lifecycle.viewModelScope
import app.device.callback.StatusListener
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DevCallback
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingimplmodule.bean.DownloadBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 检测目标为人脸，分类策略为人脸库（选中的人脸库）ViewModel
 */
class FaceAlbumComparisonViewModel : BaseAlarmConfigViewModel() {
    override fun applyLightAlarm(isSupport: Boolean) {
        DeviceSettingManagerImpl.requestChannelStatus(
            deviceId = mDevice.cloudDeviceID,
            channelId = mChannelId,
            listId = mListId,
            listener = object : DevCallback {
                override fun onSuccess(resp: DevResponse) {
                    if (resp.error == 0) {
                        SettingManagerContext.getFaceComparisonStatusBean()?.run {
                            motionEnabled = enable
                            whiteMode = isWhiteMode
                            // This is written before the branch below, so the branch uses the
                            // freshly loaded flag. If the status bean is null, the previous value
                            // is used.
                            microSdStorage = alarmSourceFromDevice
                        }
                        _status.value = 0
                        if (isCloudStorage())
                            reqFaceComparisonConfig(isSupport)
                        else
                            cloudReqGetComparisonType(isSupport)
                    } else {
                        handleError(
                            enableMsgWhenError = isSupport,
                            errorMsg = TPNetworkContext.getErrorMessage(resp.error)
                        )
                    }
                }

                override fun onLoading() {
                    showLoadingState(enableMsg = isSupport)
                }
            }
        )
    }
    override fun onSwitch(enable: Boolean) {
        DeviceSettingManagerImpl.loadStorageStatus(
            deviceId = mDevice.cloudDeviceID,
            channelId = mChannelId,
            listId = mListId,
            enable = enable,
            listener = object : DevCallback {
                override fun onSuccess(resp: DevResponse) {
                    // The message is hidden on both outcomes, and an error message is shown again
                    // only on failure.
                    showOrHideMsg(isHide = true)
                    if (resp.error == 0) {
                        microSdStorage = enable
                        _status.value = 3
                        // After the storage flag changes, the whole load chain runs again with
                        // isSupport false.
                        applyLightAlarm(false)
                    } else {
                        showOrHideMsg(
                            errorMsg = TPNetworkContext.getErrorMessage(resp.error)
                        )
                    }
                }

                override fun onLoading() {
                    showOrHideMsg("")
                }
            })
    }

    override fun reqGetFacePhoto(followedPersonBean: FollowedPersonBean): DownloadResponseBean {
        // Device-side downloads are tracked in _downloadingIds and cloud downloads in
        // downloadingLocalIds. The status-7 handler of each branch only clears its own set.
        return if (isCloudStorage()) {
            TPDownloadManager.downloadDevicePhotoFull(
                mDevice.cloudDeviceID, mChannelId, mListId,
                followedPersonBean.cacheKey + followedPersonBean.path.hashCode(),
                followedPersonBean.path, object : DownloadCallbackWithID {
                    override fun onCallback(
                        status: Int,
                        index: Int,
                        cacheKey: Long,
                        currentPath: String,
                        reqID: Long
                    ) {
                        // The scope carries viewModelScope's context, so the update runs on its
                        // dispatcher and the job is cancelled when the ViewModel is cleared.
                        CoroutineScope(viewModelScope.coroutineContext)
                            .launch {
                                when (status) {
                                    // Only statuses 5 and 6 publish a DownloadBean. Status 7 only
                                    // drops the id from tracking, and any other status is ignored.
                                    5, 6 -> _downloadBean.value = DownloadBean(reqID, status, currentPath)

                                    7 -> if (_downloadingIds.contains(reqID)) {
                                        _downloadingIds.remove(reqID)
                                    }
                                }
                            }
                    }
                }
            ).also {
                // The id is stored as a Long so that remove(reqID) in the callback, which receives
                // a Long, can find it.
                _downloadingIds.add(it.reqId.toLong())
            }
        } else {
            TPDownloadManager.downloadPhoto(followedPersonBean.path, object : DownloadCallbackWithID {
                override fun onCallback(
                    status: Int,
                    index: Int,
                    cacheKey: Long,
                    currentPath: String,
                    reqID: Long
                ) {
                    CoroutineScope(viewModelScope.coroutineContext)
                        .launch {
                            when (status) {
                                5, 6 -> _downloadBean.value = DownloadBean(reqID, status, currentPath)

                                7 -> if (downloadingLocalIds.contains(reqID)) {
                                    downloadingLocalIds.remove(reqID)
                                }
                            }
                        }
                }
            })
                .also {
                    downloadingLocalIds.add(it.reqId.toLong())
                }
        }
    }

    override fun refreshStatus() {
        // The toggled value is sent, and motionEnabled is flipped locally only after a success. On
        // failure the local state is unchanged.
        DeviceSettingManagerImpl.loadDeviceInfo(
            deviceId = mDevice.cloudDeviceID,
            channelId = mChannelId,
            listId = mListId,
            motionEnabled = !motionEnabled,
            isWhiteMode = whiteMode,
            listener = object : DevCallback {
                override fun onSuccess(resp: DevResponse) {
                    showOrHideMsg(isHide = true)
                    if (resp.error == 0) {
                        motionEnabled = !motionEnabled
                        _status.value = 1
                    } else {
                        showOrHideMsg(
                            errorMsg = TPNetworkContext.getErrorMessage(resp.error)
                        )
                    }
                }

                override fun onLoading() {
                    showOrHideMsg("")
                }
            })
    }

    override fun onStart() {
        DeviceSettingManagerImpl.setRecordMode(
            scope = viewModelScope,
            deviceId = mDevice.cloudDeviceID,
            channelId = mChannelId,
            listId = mListId,
            listener = object : StatusListener {
                override fun onLoading() {
                }

                override fun onFinish(errorCode: Int) {
                    // Startup errors are reported with enableMsgWhenError false. Only a zero
                    // errorCode sets _loadFinished.
                    if (errorCode == 0)
                        _loadFinished.value = true
                    else
                        handleError(
                            enableMsgWhenError = false,
                            errorMsg = TPNetworkContext.getErrorMessage(errorCode)
                        )
                }
            }
        )
    }

    override fun applyFaceDetect(isSupport: Boolean) {
        // The flag is cleared before the early return, so it is reset even when nothing is sent.
        faceDetectInProgress = false
        // Requesting the mode already in whiteMode is a no-op: no request is sent and _status does
        // not change.
        if (whiteMode == isSupport) {
            return
        }
        // The device path ends in _status 3 and reloads the config with messages off. The cloud
        // path ends in _status 4 and then refreshes the face list for the new mode.
        if (isCloudStorage()) {
            DeviceSettingManagerImpl.loadDeviceInfo(
                deviceId = mDevice.cloudDeviceID,
                channelId = mChannelId,
                listId = mListId,
                motionEnabled = motionEnabled,
                isWhiteMode = isSupport,
                listener = object : DevCallback {
                    override fun onSuccess(resp: DevResponse) {
                        if (resp.error == 0) {
                            whiteMode = isSupport
                            _status.value = 3
                            reqFaceComparisonConfig(false)
                        } else {
                            showOrHideMsg(
                                isHide = true,
                                errorMsg = TPNetworkContext.getErrorMessage(resp.error)
                            )
                        }
                    }

                    override fun onLoading() {
                        showOrHideMsg("")
                    }
                })
        } else {
            // The cloud request below has no onLoading callback, so the message is shown here
            // before it starts.
            showOrHideMsg("")
            DeviceSettingManagerImpl.requestCloudSetting(
                viewModelScope,
                mDevice.cloudDeviceID,
                mCloudDeviceId,
                isSupport,
                TAG
            ) { errorCode: Int, _: String ->
                if (0 == errorCode) {
                    whiteMode = isSupport
                    _status.value = 4
                    // This is called after whiteMode is updated, so the face list is queried for
                    // the new mode.
                    cloudReqUpdateCurrentModeFaceList()
                } else {
                    showOrHideMsg(
                        isHide = true,
                        errorMsg = TPNetworkContext.getErrorMessage(errorCode)
                    )
                }
            }
        }
    }

    /**
     * Returns microSdStorage, so every isCloudStorage() branch follows that flag, which is set
     * from alarmSourceFromDevice or by onSwitch.
     */
    override fun isCloudStorage(): Boolean {
        return microSdStorage
    }

    override fun isSdCardAvailable(): Boolean {
        // This ViewModel always reports no SD card.
        return false
    }

    /**
     * Only the main alarm switch is toggled. The sound and light switches are resent with their
     * current values.
     */
    override fun onRefresh() {
        loadAlarmConfig(!alarmEnabled, soundAlarmEnabled, lightAlarmEnabled)
    }

    fun loadAlarmConfig(
        alarmEnable: Boolean,
        soundAlarmEnable: Boolean,
        lightAlarmEnable: Boolean
    ) {
        DeviceSettingManagerImpl.loadStreamSettings(
            deviceId = mDevice.cloudDeviceID,
            channelId = mChannelId,
            listId = mListId,
            whiteMode = whiteMode,
            alarmEnable = alarmEnable,
            soundEnable = soundAlarmEnable,
            lightAlarmEnable = lightAlarmEnable,
            listener = object : DevCallback {
                override fun onSuccess(resp: DevResponse) {
                    // The three alarm fields change only after the device accepts them, so a
                    // failed save leaves the old values in place.
                    if (resp.error == 0) {
                        showOrHideMsg(isHide = true)
                        this@FaceAlbumComparisonViewModel.alarmEnabled = alarmEnable
                        this@FaceAlbumComparisonViewModel.soundAlarmEnabled = soundAlarmEnable
                        this@FaceAlbumComparisonViewModel.lightAlarmEnabled = lightAlarmEnable
                        _status.value = 6
                    } else {
                        showOrHideMsg(
                            isHide = true,
                            errorMsg = TPNetworkContext.getErrorMessage(resp.error),
                        )
                    }
                }

                override fun onLoading() {
                    showOrHideMsg("")
                }
            })
    }

    private fun cloudReqGetComparisonType(isSupport: Boolean) {
        // With isSupport true the full loading state is used. Otherwise only the message overlay
        // is shown.
        if (isSupport) {
            setLoading(true)
        } else {
            showOrHideMsg("")
        }
        viewModelScope.launch {
            val pair = DeviceSettingManagerImpl.reqGetCloudComparisonType(
                mDevice.cloudDeviceID,
                mCloudDeviceId
            )
            if (pair.first == 0) {
                val bean = pair.second
                whiteMode = bean.isWhiteMode
                // The mode is also copied into the shared status bean so that later reads of it
                // match whiteMode.
                SettingManagerContext.getFaceComparisonStatusBean()?.isWhiteMode = bean.isWhiteMode
                _status.value = 0
                reqFaceComparisonConfig(isSupport)
            } else {
                handleError(
                    enableMsgWhenError = isSupport,
                    errorMsg = TPNetworkContext.getErrorMessage(pair.first)
                )
            }
        }
    }

    private fun cloudReqUpdateCurrentModeFaceList() {
        showOrHideMsg("")
        viewModelScope.launch {
            DeviceSettingManagerImpl.queryAlarmRecords(
                deviceId = mDevice.cloudDeviceID,
                listId = mCloudDeviceId,
                currentMode = whiteMode,
                maxEvent = "0",
                imageCount = 50,
                queryEarliest = false,
                tag = TAG
            ) { errorCode: Int, errorMsg: String ->
                if (0 == errorCode) {
                    showOrHideMsg(isHide = true)
                    _status.value = 5
                } else {
                    showOrHideMsg(
                        isHide = true,
                        errorMsg = errorMsg
                    )
                }
            }
        }
    }

    /**
     * Both branches fetch the config twice, first with true and then with false. The second fetch
     * only starts after the first succeeds, and _status becomes 2 only when both succeed. Any
     * failure goes to handleError and stops the chain.
     */
    private fun reqFaceComparisonConfig(isSupport: Boolean) {
        // Takes the alarm switches from the config that matches the current mode
        val applyCurrentModeConfig: () -> Unit = {
            SettingManagerContext.getFaceComparisonConfigList()?.let { list ->
                list.firstOrNull { whiteMode == it.isWhiteMode }?.let {
                    alarmEnabled = it.isMsgPushEnable
                    soundAlarmEnabled = it.isSoundAlarmEnable
                    lightAlarmEnabled = it.isLightAlarmEnable
                }
            }
        }
        if (isCloudStorage()) {
            DeviceSettingManagerImpl.reqGetFaceComparisonConfig(
                mDevice.cloudDeviceID,
                mChannelId,
                mListId,
                true,
                object : DevCallback {
                    override fun onSuccess(resp: DevResponse) {
                        if (resp.error == 0) {
                            DeviceSettingManagerImpl.reqGetFaceComparisonConfig(
                                mDevice.cloudDeviceID,
                                mChannelId,
                                mListId,
                                false,
                                object : DevCallback {
                                    override fun onSuccess(resp: DevResponse) {
                                        if (resp.error == 0) {
                                            onLoadAlarmConfig(isSupport)
                                            // This runs after onLoadAlarmConfig, so the entry
                                            // whose isWhiteMode equals whiteMode supplies the
                                            // final values of the three alarm fields. If the list
                                            // is null or no entry matches, those fields are left
                                            // as they were.
                                            applyCurrentModeConfig()
                                            _status.value = 2
                                        } else {
                                            handleError(
                                                enableMsgWhenError = isSupport,
                                                errorMsg = TPNetworkContext.getErrorMessage(resp.error)
                                            )
                                        }
                                    }

                                    override fun onLoading() {
                                    }
                                })
                        } else {
                            handleError(
                                enableMsgWhenError = isSupport,
                                errorMsg = TPNetworkContext.getErrorMessage(resp.error)
                            )
                        }
                    }

                    override fun onLoading() {
                        showLoadingState(enableMsg = isSupport)
                    }
                })
        } else {
            showLoadingState(enableMsg = isSupport)
            DeviceSettingManagerImpl.cloudReqGetFaceComparisonConfig(
                mDevice.cloudDeviceID,
                mChannelId,
                mListId,
                true,
                50,
                TAG
            ) { errorCode: Int, _: String ->
                if (0 == errorCode) {
                    DeviceSettingManagerImpl.cloudReqGetFaceComparisonConfig(
                        mDevice.cloudDeviceID,
                        mChannelId,
                        mListId,
                        false,
                        50,
                        TAG
                    ) { resultCode: Int, _: String ->
                        if (0 == resultCode) {
                            onLoadAlarmConfig(isSupport)
                            applyCurrentModeConfig()
                            _status.value = 2
                        } else {
                            handleError(
                                enableMsgWhenError = isSupport,
                                errorMsg = TPNetworkContext.getErrorMessage(resultCode)
                            )
                        }
                    }
                } else {
                    handleError(
                        enableMsgWhenError = isSupport,
                        errorMsg = TPNetworkContext.getErrorMessage(errorCode)
                    )
                }
            }
        }
    }

    companion object {
        val TAG: String = VisitAlarmFaceComparisonViewModel::class.java.simpleName
    }
}
