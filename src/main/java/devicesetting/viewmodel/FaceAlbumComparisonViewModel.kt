/*
 * Drives the settings screen for face-comparison alarms against a face library. It sends device
 * and cloud requests through DeviceSettingManagerImpl and marks each finished stage by writing a
 * number to progress. applyLightAlarm is the entry load: it reads channel status into
 * motionEnabled, whiteMode and microSdStorage. Then, depending on isCloudStorage (which returns
 * microSdStorage), it fetches the comparison config from the device directly or fetches the cloud
 * comparison type first. Later actions change the shared fields only after their request succeeds.
 * downloadFace starts face photo downloads, records their request ids in downloadedIds or
 * selectedIds, and publishes progress through downloadState.
 */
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
    /**
     * Copies enable, isWhiteMode and alarmSourceFromDevice from SettingManagerContext's face
     * comparison status, and skips the copy when that status is null. The storage check runs after
     * the copy, so it follows the microSdStorage value just read. True goes straight to
     * reqFaceComparisonConfig. False goes through cloudReqGetComparisonType, which sets whiteMode
     * first. isSupport only decides whether loading and error messages are shown.
     */
    override fun applyLightAlarm(isSupport: Boolean) {
        DeviceSettingManagerImpl.requestChannelStatus(
            deviceId = deviceForSetting.getCloudDeviceID(),
            channelId = channelIndex,
            listId = streamIndex,
            listener = object : DevCallback {
                override fun onResponse(resp: DevResponse) {
                    if (resp.error == 0) {
                        SettingManagerContext.getFaceComparisonStatus()?.run {
                            motionEnabled = enable
                            whiteMode = isWhiteMode
                            microSdStorage = alarmSourceFromDevice
                        }
                        progress.value = 0
                        if (isCloudStorage())
                            reqFaceComparisonConfig(isSupport)
                        else
                            cloudReqGetComparisonType(isSupport)
                    } else {
                        // On failure nothing is copied and no config request follows.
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
    /**
     * Changes the storage setting on the device. Only after error 0 is microSdStorage set to
     * enable, so the reload that follows takes the request path for the new storage choice.
     */
    override fun onSwitch(enable: Boolean) {
        DeviceSettingManagerImpl.loadStorageStatus(
            deviceId = deviceForSetting.getCloudDeviceID(),
            channelId = channelIndex,
            listId = streamIndex,
            enable = enable,
            listener = object : DevCallback {
                override fun onResponse(resp: DevResponse) {
                    // Loading is dismissed before the result is checked, so both success and
                    // failure hide it.
                    updateBaseUIState(dismissLoading = true)
                    if (resp.error == 0) {
                        microSdStorage = enable
                        // Progress 3 is also written by the device path of switchWhiteBlackType,
                        // so the value alone does not say which action finished.
                        progress.value = 3
                        // Reloads status and config with messages suppressed.
                        applyLightAlarm(false)
                    } else {
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(resp.error)
                        )
                    }
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }
            })
    }

    /**
     * Returns the manager's response bean. When the manager returns null, it returns an empty
     * DownloadResponseBean and records no id.
     */
    override fun downloadFace(followedPersonBean: FollowedPersonBean): DownloadResponseBean {
        // Device-side downloads are tracked in downloadedIds and cloud downloads in
        // selectedIds. The status-7 handler of each branch only clears its own set.
        return (if (isCloudStorage()) {
            // The cache key combines the person's cacheKey with the hash of the photo path, so the
            // key changes when the path changes.
            TPDownloadManager.downloadDevicePhotoFull(
                deviceForSetting.getCloudDeviceID(), channelIndex, streamIndex,
                followedPersonBean.cacheKey + followedPersonBean.path.hashCode(),
                followedPersonBean.path, object : DownloadCallbackWithID {
                    override fun onCallback(
                        status: Int,
                        index: Int,
                        cacheKey: Long,
                        currentPath: String,
                        reqID: Long
                    ) {
                        // Each callback launches in a scope built on viewModelScope's context.
                        // State writes therefore run on that context's dispatcher, and the
                        // launched work is a child of the view model's job and ends when that job
                        // is cancelled.
                        CoroutineScope(viewModelScope.coroutineContext)
                            .launch {
                                when (status) {
                                    // Statuses 5 and 6 publish request id, status and path to
                                    // downloadState. Status 7 only drops the id, and any other
                                    // status is ignored.
                                    5, 6 -> downloadState.value = DownloadBean(reqID, status, currentPath)

                                    7 -> if (downloadedIds.contains(reqID)) {
                                        downloadedIds.remove(reqID)
                                    }
                                }
                            }
                    }
                }
            )?.also {
                // The id is recorded after the call returns and is converted to Long to match the
                // reqID the callback reports.
                downloadedIds.add(it.reqId.toLong())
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
                                5, 6 -> downloadState.value = DownloadBean(reqID, status, currentPath)

                                7 -> if (selectedIds.contains(reqID)) {
                                    selectedIds.remove(reqID)
                                }
                            }
                        }
                }
            })
                ?.also {
                    selectedIds.add(it.reqId.toLong())
                }
        }) ?: DownloadResponseBean()
    }

    /**
     * Asks the device to invert motion detection, sending the inverse of motionEnabled with the
     * current whiteMode. The field flips only after error 0. Example: false sends true, and a
     * reply with error 0 makes motionEnabled true and progress 1; on failure it stays false.
     */
    override fun refreshStatus() {
        DeviceSettingManagerImpl.loadDeviceInfo(
            deviceId = deviceForSetting.getCloudDeviceID(),
            channelId = channelIndex,
            listId = streamIndex,
            motionEnabled = !motionEnabled,
            isWhiteMode = whiteMode,
            listener = object : DevCallback {
                override fun onResponse(resp: DevResponse) {
                    updateBaseUIState(dismissLoading = true)
                    if (resp.error == 0) {
                        motionEnabled = !motionEnabled
                        progress.value = 1
                    } else {
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(resp.error)
                        )
                    }
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }
            })
    }

    /**
     * Sets record mode within viewModelScope. onLoading is empty, so this call shows no loading
     * state.
     */
    override fun onStart() {
        DeviceSettingManagerImpl.setRecordMode(
            scope = viewModelScope,
            deviceId = deviceForSetting.getCloudDeviceID(),
            channelId = channelIndex,
            listId = streamIndex,
            listener = object : StatusListener {
                override fun onLoading() {
                }

                override fun onFinish(errorCode: Int) {
                    if (errorCode == 0)
                        // Success only raises loadFinished. A failure goes to handleError with
                        // messages disabled.
                        loadFinished.value = true
                    else
                        handleError(
                            enableMsgWhenError = false,
                            errorMsg = TPNetworkContext.getErrorMessage(errorCode)
                        )
                }
            }
        )
    }

    override fun switchWhiteBlackType(isSupport: Boolean) {
        // Runs before the no-op check, so face detection is switched off even when the requested
        // mode equals whiteMode.
        setFaceDetectEnabled(false)
        // Requesting the mode already in whiteMode is a no-op: no request is sent and progress does
        // not change.
        if (whiteMode == isSupport) {
            return
        }
        // The device path ends in progress 3 and reloads the config with messages off. The cloud
        // path ends in progress 4 and then refreshes the face list for the new mode.
        if (isCloudStorage()) {
            // Sends motionEnabled unchanged together with the new mode, so only the mode changes.
            // whiteMode is written only after success, so a failure keeps the old mode and just
            // hides loading with a toast.
            DeviceSettingManagerImpl.loadDeviceInfo(
                deviceId = deviceForSetting.getCloudDeviceID(),
                channelId = channelIndex,
                listId = streamIndex,
                motionEnabled = motionEnabled,
                isWhiteMode = isSupport,
                listener = object : DevCallback {
                    override fun onResponse(resp: DevResponse) {
                        if (resp.error == 0) {
                            whiteMode = isSupport
                            progress.value = 3
                            reqFaceComparisonConfig(false)
                        } else {
                            updateBaseUIState(
                                dismissLoading = true,
                                showToastMsg = TPNetworkContext.getErrorMessage(resp.error)
                            )
                        }
                    }

                    override fun onLoading() {
                        updateBaseUIState("")
                    }
                })
        } else {
            // Loading is shown up front because this request reports only its final result through
            // the lambda, with no loading hook.
            updateBaseUIState("")
            DeviceSettingManagerImpl.requestCloudSetting(
                viewModelScope,
                deviceForSetting.getCloudDeviceID(),
                getValidChannelIndex(),
                isSupport,
                TAG
            ) { errorCode: Int, _: String ->
                if (0 == errorCode) {
                    whiteMode = isSupport
                    progress.value = 4
                    cloudReqUpdateCurrentModeFaceList()
                } else {
                    updateBaseUIState(
                        dismissLoading = true,
                        showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                    )
                }
            }
        }
    }

    override fun isCloudStorage(): Boolean {
        return microSdStorage
    }

    override fun isFaceAlbumMode(): Boolean = true

    override fun isSdCardAvailable(): Boolean {
        return false
    }

    /**
     * Inverts only the message-push flag and passes the sound and light flags unchanged. Example:
     * alarmEnabled true with sound false and light true sends false, false, true.
     */
    override fun onRefresh() {
        loadAlarmConfig(!alarmEnabled, soundAlarmEnabled, lightAlarmEnabled)
    }

    /**
     * Saves all three alarm flags for the current whiteMode. The fields are assigned only after
     * error 0 and then progress becomes 6, so a failed save leaves them as they were.
     */
    fun loadAlarmConfig(
        alarmEnable: Boolean,
        soundAlarmEnable: Boolean,
        lightAlarmEnable: Boolean
    ) {
        DeviceSettingManagerImpl.loadStreamSettings(
            deviceId = deviceForSetting.getCloudDeviceID(),
            channelId = channelIndex,
            listId = streamIndex,
            whiteMode = whiteMode,
            alarmEnable = alarmEnable,
            soundEnable = soundAlarmEnable,
            lightAlarmEnable = lightAlarmEnable,
            listener = object : DevCallback {
                override fun onResponse(resp: DevResponse) {
                    if (resp.error == 0) {
                        updateBaseUIState(dismissLoading = true)
                        // The qualified this refers to the view model's fields from inside the
                        // anonymous callback object.
                        this@FaceAlbumComparisonViewModel.alarmEnabled = alarmEnable
                        this@FaceAlbumComparisonViewModel.soundAlarmEnabled = soundAlarmEnable
                        this@FaceAlbumComparisonViewModel.lightAlarmEnabled = lightAlarmEnable
                        progress.value = 6
                    } else {
                        updateBaseUIState(
                            dismissLoading = true,
                            showToastMsg = TPNetworkContext.getErrorMessage(resp.error),
                        )
                    }
                }

                override fun onLoading() {
                    updateBaseUIState("")
                }
            })
    }

    /**
     * Loads the comparison type before the config because reqFaceComparisonConfig picks the alarm
     * flags by whiteMode. With isSupport the loading flag is set; otherwise updateBaseUIState is
     * called with an empty string, as the onLoading handlers elsewhere do.
     */
    private fun cloudReqGetComparisonType(isSupport: Boolean) {
        if (isSupport) {
            loading.value = true
        } else {
            updateBaseUIState("")
        }
        viewModelScope.launch {
            val pair = DeviceSettingManagerImpl.reqGetCloudComparisonType(
                deviceForSetting.getCloudDeviceID(),
                getValidChannelIndex()
            )
            // pair.first carries the error code, 0 on success. pair.second is read only in that
            // case.
            if (pair.first == 0) {
                val bean = pair.second
                whiteMode = bean.isWhiteMode
                // The mode is also written into the shared status object, when it exists, so that
                // a later applyLightAlarm copy agrees with whiteMode.
                SettingManagerContext.getFaceComparisonStatus()?.isWhiteMode = bean.isWhiteMode
                progress.value = 0
                reqFaceComparisonConfig(isSupport)
            } else {
                handleError(
                    enableMsgWhenError = isSupport,
                    errorMsg = TPNetworkContext.getErrorMessage(pair.first)
                )
            }
        }
    }

    /**
     * Reloads the face records for the mode just stored in whiteMode. It is called only after a
     * successful cloud mode switch, and progress 5 marks the list as refreshed.
     */
    private fun cloudReqUpdateCurrentModeFaceList() {
        updateBaseUIState("")
        viewModelScope.launch {
            DeviceSettingManagerImpl.queryAlarmRecords(
                deviceId = deviceForSetting.getCloudDeviceID(),
                listId = getValidChannelIndex(),
                currentMode = whiteMode,
                maxEvent = "0",
                imageCount = 50,
                queryEarliest = false,
                tag = TAG
            ) { errorCode: Int, errorMsg: String ->
                if (0 == errorCode) {
                    updateBaseUIState(dismissLoading = true)
                    progress.value = 5
                } else {
                    // Unlike the other handlers, this toast uses the message from the callback
                    // rather than TPNetworkContext.getErrorMessage.
                    updateBaseUIState(
                        dismissLoading = true,
                        showToastMsg = errorMsg
                    )
                }
            }
        }
    }

    /**
     * Both branches fetch the config twice, first with true and then with false. The second fetch
     * only starts after the first succeeds, and progress becomes 2 only when both succeed. Any
     * failure goes to handleError and stops the chain.
     */
    private fun reqFaceComparisonConfig(isSupport: Boolean) {
        // Takes the alarm switches from the config that matches the current mode
        val applyCurrentModeConfig: () -> Unit = {
            SettingManagerContext.getFaceComparisonConfigList()?.let { list ->
                list.firstOrNull { whiteMode == it.isWhiteMode }?.let {
                    // If the config list is null or no entry's isWhiteMode equals whiteMode, the
                    // three flags keep their earlier values. Only the first matching entry is
                    // used.
                    alarmEnabled = it.isMsgPushEnable
                    soundAlarmEnabled = it.isSoundAlarmEnable
                    lightAlarmEnabled = it.isLightAlarmEnable
                }
            }
        }
        // The device callback path shows loading from the outer onLoading. The inner request's
        // onLoading is empty, so loading is not shown a second time.
        if (isCloudStorage()) {
            DeviceSettingManagerImpl.reqGetFaceComparisonConfig(
                deviceForSetting.getCloudDeviceID(),
                channelIndex,
                streamIndex,
                true,
                object : DevCallback {
                    override fun onResponse(resp: DevResponse) {
                        if (resp.error == 0) {
                            DeviceSettingManagerImpl.reqGetFaceComparisonConfig(
                                deviceForSetting.getCloudDeviceID(),
                                channelIndex,
                                streamIndex,
                                false,
                                object : DevCallback {
                                    override fun onResponse(resp: DevResponse) {
                                        if (resp.error == 0) {
                                            // The flags are applied before progress is set to 2,
                                            // so anything reacting to that value already sees
                                            // them.
                                            onLoadAlarmConfig(isSupport)
                                            applyCurrentModeConfig()
                                            progress.value = 2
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
            // The cloud path shows loading itself because its lambdas report only the result.
            showLoadingState(enableMsg = isSupport)
            DeviceSettingManagerImpl.cloudReqGetFaceComparisonConfig(
                deviceForSetting.getCloudDeviceID(),
                channelIndex,
                streamIndex,
                true,
                50,
                TAG
            ) { errorCode: Int, _: String ->
                if (0 == errorCode) {
                    DeviceSettingManagerImpl.cloudReqGetFaceComparisonConfig(
                        deviceForSetting.getCloudDeviceID(),
                        channelIndex,
                        streamIndex,
                        false,
                        50,
                        TAG
                    ) { resultCode: Int, _: String ->
                        if (0 == resultCode) {
                            onLoadAlarmConfig(isSupport)
                            applyCurrentModeConfig()
                            progress.value = 2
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
        /**
         * TAG is the simple name of VisitAlarmFaceComparisonViewModel, and it is passed as the tag
         * argument of this class's cloud requests.
         */
        val TAG: String = VisitAlarmFaceComparisonViewModel::class.java.simpleName
    }
}
