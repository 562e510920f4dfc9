package devicesetting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.RequestCallback2
import app.device.callback.FinishListener
import app.device.callback.StatusListener
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceStorageInfo
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.HardDiskManagerInfo
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext

class DiskQuotaViewModel : SettingBaseViewModel() {

    /** Current disk usage snapshot; null until it is set. */
    var storageInfo: DeviceStorageInfo? = null

    /** Bytes per picture unit (256 MB default; overwritten by device response). */
    var pictureUnitBytes: Long = 1024L * 1024 * 256

    /** Bytes per video unit (256 MB default; overwritten by device response). */
    var videoUnitBytes: Long = 1024L * 1024 * 256

    /** Emits the result of the last quota-apply operation:
     *  0 = in progress, 1 = success, 2 = failure, -1 = idle. */
    val quotaResult = MutableLiveData(-1)

    /** Ratio fetched from device; Pair(100 - pictureRatio, pictureRatio). */
    val ratioData = MutableLiveData(Pair(0, 0))

    /** Set to true when the disk-name request starts. */
    val operationRunning = MutableLiveData(false)

    /** Last code reported by the disk-name callback; -1 = idle. */
    val formatProgress = MutableLiveData(-1)

    /** Result of [formatDisk]: -1 = idle, 1 = success, 2 = failure, 3 = error -40209. */
    val formatResult = MutableLiveData(-1)

    val capacity = MutableLiveData<Long>()

    /**
     * Total space available for quota allocation on this device: the quota space
     * when it is positive, otherwise the available total space.
     */
    fun getEffectiveQuotaSpace(): Long {
        val quota = storageInfo?.quotaSpace ?: 0L
        val avail = storageInfo?.avaliableTotalSpace ?: 0L
        // A zero or negative quota space falls back to the available total space, and a missing
        // storageInfo gives 0.
        return if (quota > 0L) quota else avail
    }

    /**
     * Formats the capacity covered by [percent] of the effective quota space.
     *
     * The unit count is `effectiveQuotaSpace * percent / 100 / unitSpace` (truncated);
     * it is increased by one for pictures, and for video only when it is 0. The result
     * is the unit count times [videoUnitBytes] or [pictureUnitBytes].
     *
     * Returns the abnormal-capacity text when [percent] < 0, the unit space is not
     * positive, or the effective quota space is 0.
     *
     * @param percent  Slider percentage in 0..100 range.
     * @param isVideo  true for video, false for pictures.
     */
    fun getUnitCapacityText(percent: Int, isVideo: Boolean): String {
        val unitSpace = if (isVideo) storageInfo?.videoUnitSpace ?: 0L else storageInfo?.pictureUnitSpace ?: 0L
        val effectiveQuota = getEffectiveQuotaSpace()
        if (percent < 0 || unitSpace <= 0L || effectiveQuota == 0L) return BaseApplication.instance.getString(StringRes.sdcard_abnormal_capacity)
        // Multiplying before dividing keeps the percent from truncating to 0. For example, quota
        // 1000, percent 25 and unitSpace 60 give 1000 * 25 / 100 = 250, and 250 / 60 = 4 units.
        val unitCount = (effectiveQuota * percent / 100L / unitSpace).toInt()
        // Continuing the example, pictures get 5 units and video keeps 4. At percent 0 both get 1
        // unit, so the text never shows zero capacity.
        val actualUnits = if (unitCount == 0 || !isVideo) unitCount + 1 else unitCount
        val unitBytes = if (isVideo) videoUnitBytes else pictureUnitBytes
        // Int times Long gives a Long, so 4 video units of 256 MB format as 1 GB of bytes.
        return SettingUtil.getStorageSizeString(actualUnits * unitBytes)
    }

    /** Returns true when both picture and video unit spaces are positive. */
    fun hasUnitSpace(): Boolean =
        storageInfo?.let { it.pictureUnitSpace > 0 && it.videoUnitSpace > 0 } ?: false

    /**
     * Sends [diskName] as the hard disk name and publishes the result to [formatResult].
     */
    fun formatDisk(diskName: String) {
        formatResult.value = -1
        val cur = getDeviceSetting()
        deviceRepository.setChannelName(viewModelScope, cur.getDevID(), channelIndex, diskName, streamIndex, object : RequestCallback2 {
            override fun onRequest() { operationRunning.value = true }
            override fun onResponse(response: DevResponse) {
                // Both 0 and 162 count as success. -40209 is reported separately as 3.
                formatResult.value = when (response.error) {
                    -40209 -> 3
                    0, 162 -> 1
                    else -> 2                  // failure
                }
            }
            override fun onErrorCode(errorCode: Int) {
                // Error codes go to formatProgress, not formatResult, so formatResult stays at its
                // last value.
                formatProgress.value = errorCode
            }
        })
    }

    /**
     * Loads the hard disk management info, stores the video and picture unit sizes
     * and posts the ratio to [ratioData].
     */
    fun loadQuotaInfo() {
        val cur = getDeviceSetting()
        DeviceSettingManagerImpl.loadHardDiskInfo(viewModelScope, cur.getDevID(), channelIndex, streamIndex, object : FinishListener {
            override fun onLoading() {
                updateBaseUIState("")
            }
            override fun onFinish(error: Int, res: String) {
                // Loading is hidden before branching so both the success and the error path clear
                // it.
                updateBaseUIState(null, true)
                if (error == 0) {
                    val info = TPGson.fromJson(res, HardDiskManagerInfo::class.java)
                    val mgmt = info?.hardDiskManage
                    // A missing or non-numeric dataFileSize resets the unit to the 256 MB default
                    // instead of keeping the earlier value.
                    videoUnitBytes = mgmt?.video?.dataFileSize?.toLongOrNull() ?: 1024L * 1024 * 256
                    pictureUnitBytes = mgmt?.picture?.dataFileSize?.toLongOrNull() ?: 1024L * 1024 * 256
                    val pictureRatio = (mgmt?.picture?.ratio ?: "").toIntSafe()
                    // The pair always sums to 100, with the video share first.
                    ratioData.value = Pair(100 - pictureRatio, pictureRatio)
                } else {
                    updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(error))
                }
            }
        })
    }

    /**
     * Sends the hard disk quota setting [qvalue] and publishes the result to [quotaResult].
     */
    fun applyQuota(qvalue: Int) {
        // The previous result is cleared before the new request, and 0 is set once loading starts.
        quotaResult.value = -1
        val cur = getDeviceSetting()
        DeviceSettingManagerImpl.setHardDiskQuota(viewModelScope, cur.getDevID(), channelIndex, streamIndex, qvalue, object : StatusListener {
            override fun onLoading() {
                quotaResult.value = 0
                updateBaseUIState("")
            }
            override fun onFinish(result: Int) {
                updateBaseUIState(null, true)
                quotaResult.value = if (result == 0) 1 else 2
            }
        })
    }

    companion object
}
