package devicesetting.viewmodel

import androidx.lifecycle.viewModelScope
import app.devicesetting.DeviceSettingManagerImpl
import com.jaltatia.tpdevicesettingimplmodule.bean.DownloadBean
import com.jaltatia.tpdevicesettingimplmodule.bean.FaceComparisonStatusBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

class VisitAlarmFaceComparisonViewModel : BaseAlarmConfigViewModel() {
    override fun isCloudStorage(): Boolean {
        return false
    }

    override fun isSdCardAvailable(): Boolean {
        return true
    }

    override fun downloadFace(followedPersonBean: FollowedPersonBean): DownloadResponseBean {
        val downloadBean = TPDownloadManager.downloadPhoto(
            followedPersonBean.path, object : DownloadCallbackWithID {
                override fun onCallback(
                    status: Int,
                    progress: Int,
                    totalSize: Long,
                    currentPath: String,
                    id: Long
                ) {
                    // viewModelScope's context includes its Job, so these launches are children of
                    // it and are cancelled with the view model.
                    CoroutineScope(viewModelScope.coroutineContext).launch {
                        when (status) {
                            5, 6 -> {
                                downloadState.n(DownloadBean(id, status, currentPath))
                            }
                            7 -> {
                                if (selectedIds.contains(id)) {
                                    selectedIds.remove(id)
                                }
                            }
                        }
                    }
                }
            }
        )
        // The request id is tracked in selectedIds until a status 7 callback removes it.
        selectedIds.add(downloadBean.reqId.toLong())
        return downloadBean
    }

    override fun onStart() {}

    override fun applyFaceDetect(isEnabled: Boolean) {
        updateLoadingStatus("")
        viewModelScope.launch {
            val requestBody = JSONObject().apply {
                put("deviceId", deviceForSetting.cloudDeviceID)
                put("channelId", safeIndex)
                put("activeComparisonType", if (isEnabled) "0" else "1")
            }
            val result = TPNetworkContext.submitCloudRequestWithSubUrl(
                "/tcss/visitor/v1/", "modifyComparisonType",
                requestBody.toString(), "service.bizCloud"
            )
            // whiteMode changes only after the server accepts. It must be set before
            // requestComparisonInfo, which passes the current whiteMode.
            if (result.first == 0) {
                whiteMode = isEnabled
                progressState.n(4)
                SettingManagerContext.getFaceComparisonStatus()?.isWhiteMode = isEnabled
                requestComparisonInfo { errorCode, errorMsg ->
                    if (errorCode == 0) {
                        updateLoadingStatus(hideLoading = true)
                        progressState.n(5)
                    } else {
                        updateLoadingStatus(hideLoading = true, errorMsg = errorMsg)
                    }
                }
            } else {
                handleError(false, TPNetworkContext.getErrorMessage(result.first))
            }
        }
    }

    override fun refreshStatus() {
        updateLoadingStatus("")
        viewModelScope.launch {
            val requestBody = JSONObject().apply {
                put("deviceId", deviceForSetting.cloudDeviceID)
                put("channelId", safeIndex)
                // Sends the negation of the current flag. isMotionEnabled is flipped only on
                // success, so a failed request leaves it unchanged.
                put("isEnabled", !isMotionEnabled)
            }
            val result = TPNetworkContext.submitCloudRequestWithSubUrl(
                "/tcss/visitor/v1/", "modifyAlarmConfig",
                requestBody.toString(), "service.bizCloud"
            )
            // Loading is hidden before branching, so both outcomes clear it.
            updateLoadingStatus(hideLoading = true)
            if (result.first == 0) {
                isMotionEnabled = !isMotionEnabled
                SettingManagerContext.getFaceComparisonStatus()?.enable = isMotionEnabled
                progressState.n(1)
            } else {
                handleError(false, TPNetworkContext.getErrorMessage(result.first))
            }
        }
    }

    override fun applyLightAlarm(isEnabled: Boolean) {
        // When enabling, no loading text is shown and enabled is set at once. Record-query errors
        // later call handleError with true whatever isEnabled was.
        if (isEnabled) {
            enabled = true
        } else {
            updateLoadingStatus("")
        }
        viewModelScope.launch {
            val result = DeviceSettingManagerImpl.queryFaceComparisonStatus(
                deviceForSetting.cloudDeviceID, safeIndex
            )
            if (result.first == 0) {
                // On code 0 the second value is expected to be a FaceComparisonStatusBean.
                val statusBean = result.second as FaceComparisonStatusBean
                isMotionEnabled = statusBean.enable
                // whiteMode must be refreshed before requestComparisonInfo, which reads it.
                whiteMode = statusBean.isWhiteMode
                SettingManagerContext.getFaceComparisonStatus()?.apply {
                    enable = statusBean.enable
                    isWhiteMode = statusBean.isWhiteMode
                    alarmSourceFromDevice = statusBean.alarmSourceFromDevice
                }
                progressState.n(0)
                requestComparisonInfo { errorCode, _ ->
                    if (errorCode == 0) {
                        handleResult(isEnabled)
                        progressState.n(5)
                    } else {
                        handleError(true, TPNetworkContext.getErrorMessage(errorCode))
                    }
                }
            } else {
                handleError(isEnabled, TPNetworkContext.getErrorMessage(result.first))
            }
        }
    }

    /**
     * Uses whiteMode as it is at call time, so applyFaceDetect and applyLightAlarm set it first.
     * The callback receives the error code and message from queryAlarmRecords.
     */
    fun requestComparisonInfo(callback: (errorCode: Int, errorMsg: String) -> Unit) {
        DeviceSettingManagerImpl.queryAlarmRecords(
            deviceForSetting.cloudDeviceID, safeIndex, whiteMode, "0",
            targetCode = 50,
            startNewQuery = true,
            TAG, callback
        )
    }

    companion object {
        private val TAG = VisitAlarmFaceComparisonViewModel::class.java.simpleName
    }
}
