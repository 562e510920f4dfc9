/*
 * Drives the visitor alarm's face comparison settings through cloud requests under
 * "/tcss/visitor/v1/". applyLightAlarm loads the current state, and switchWhiteBlackType and
 * refreshStatus change it. On success, each one updates the local whiteMode or motionEnabled field
 * and the shared status held by SettingManagerContext, then sets progress to a step number that
 * observers react to. requestComparisonInfo follows a load or a mode switch and sends the current
 * whiteMode, so that field must be updated first. downloadFace tracks its active download ids in
 * selectedIds and reports finished or failed states through downloadState.
 */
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
    /**
     * Fixed answers for this alarm type: it is never cloud storage, and the SD card is always
     * reported as available.
     */
    override fun isCloudStorage(): Boolean {
        return false
    }

    /** The visitor alarm's faces are the cloud's visitors (album type 0). */
    override fun getOperateExtra(): Int = 0

    override fun isSdCardAvailable(): Boolean {
        return true
    }

    /**
     * If downloadPhoto returns null, an empty DownloadResponseBean is used, and its reqId is still
     * added to selectedIds.
     */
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
                    // The callback is moved onto a coroutine built from viewModelScope's context,
                    // so downloadState is updated there and not on the downloader's thread.
                    CoroutineScope(viewModelScope.coroutineContext).launch {
                        when (status) {
                            // Statuses 5 and 6 are published with the download id and path. Status
                            // 7 only removes the id from selectedIds.
                            5, 6 -> {
                                downloadState.value = DownloadBean(id, status, currentPath)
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
        ) ?: DownloadResponseBean()
        selectedIds.add(downloadBean.reqId.toLong())
        return downloadBean
    }

    override fun onStart() {}

    /**
     * Enabled sends comparison type "0" and disabled sends "1". On success, whiteMode is set
     * before requestComparisonInfo because that query sends whiteMode. Progress then moves 4, then
     * 5 if the query succeeds. A failed query only dismisses loading and shows its message.
     */
    override fun switchWhiteBlackType(isEnabled: Boolean) {
        updateBaseUIState("")
        viewModelScope.launch {
            val requestBody = JSONObject().apply {
                put("deviceId", deviceForSetting.getCloudDeviceID())
                put("channelId", getValidChannelIndex())
                put("activeComparisonType", if (isEnabled) "0" else "1")
            }
            val result = TPNetworkContext.submitCloudRequestWithSubUrl(
                "/tcss/visitor/v1/", "modifyComparisonType",
                requestBody.toString(), "service.bizCloud"
            )
            if (result.first == 0) {
                whiteMode = isEnabled
                progress.value = 4
                SettingManagerContext.getFaceComparisonStatus()?.isWhiteMode = isEnabled
                requestComparisonInfo { errorCode, errorMsg ->
                    if (errorCode == 0) {
                        updateBaseUIState(dismissLoading = true)
                        progress.value = 5
                    } else {
                        updateBaseUIState(dismissLoading = true, showToastMsg = errorMsg)
                    }
                }
            } else {
                handleError(false, TPNetworkContext.getErrorMessage(result.first))
            }
        }
    }

    /**
     * Loading is dismissed as soon as the cloud call returns, whatever the result. Success sets
     * progress to 1.
     */
    override fun refreshStatus() {
        updateBaseUIState("")
        viewModelScope.launch {
            val requestBody = JSONObject().apply {
                put("deviceId", deviceForSetting.getCloudDeviceID())
                put("channelId", getValidChannelIndex())
                // Sends the negation of the current flag. motionEnabled is flipped only on
                // success, so a failed request leaves it unchanged.
                put("isEnabled", !motionEnabled)
            }
            val result = TPNetworkContext.submitCloudRequestWithSubUrl(
                "/tcss/visitor/v1/", "modifyAlarmConfig",
                requestBody.toString(), "service.bizCloud"
            )
            updateBaseUIState(dismissLoading = true)
            if (result.first == 0) {
                motionEnabled = !motionEnabled
                SettingManagerContext.getFaceComparisonStatus()?.enable = motionEnabled
                progress.value = 1
            } else {
                handleError(false, TPNetworkContext.getErrorMessage(result.first))
            }
        }
    }

    /**
     * When enabled, only the loading flag is raised. Otherwise the base loading UI is shown.
     */
    override fun applyLightAlarm(isEnabled: Boolean) {
        if (isEnabled) {
            loading.value = true
        } else {
            updateBaseUIState("")
        }
        viewModelScope.launch {
            val result = DeviceSettingManagerImpl.reqGetCloudComparisonType(
                deviceForSetting.getCloudDeviceID(), getValidChannelIndex()
            )
            // On success, result.second is cast straight to FaceComparisonStatusBean. The local
            // fields and the shared status take its values, and progress goes to 0 before the
            // records query. The query's success then calls onLoadAlarmConfig and sets progress to
            // 5. A failed query calls handleError with true, while a failed load passes isEnabled.
            if (result.first == 0) {
                val statusBean = result.second as FaceComparisonStatusBean
                motionEnabled = statusBean.enable
                whiteMode = statusBean.isWhiteMode
                SettingManagerContext.getFaceComparisonStatus()?.apply {
                    enable = statusBean.enable
                    isWhiteMode = statusBean.isWhiteMode
                    alarmSourceFromDevice = statusBean.alarmSourceFromDevice
                }
                progress.value = 0
                requestComparisonInfo { errorCode, _ ->
                    if (errorCode == 0) {
                        onLoadAlarmConfig(isEnabled)
                        progress.value = 5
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
     * The query passes the current whiteMode and the class name as tag. The callback receives the
     * error code and message unchanged.
     */
    fun requestComparisonInfo(callback: (errorCode: Int, errorMsg: String) -> Unit) {
        DeviceSettingManagerImpl.queryAlarmRecords(
            deviceForSetting.getCloudDeviceID(), getValidChannelIndex(), whiteMode, "0",
            50,
            true,
            TAG, callback
        )
    }

    companion object {
        private val TAG = VisitAlarmFaceComparisonViewModel::class.java.simpleName
    }
}
