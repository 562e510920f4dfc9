package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.devicesetting.DeviceSettingManagerImpl
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.DownloadBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.FollowedPersonBean

/**
 * Holds face alarm settings in memory. The setters here only change fields; subclasses do the
 * requests.
 */
abstract class BaseAlarmConfigViewModel : SettingBaseViewModel() {

    private val deviceForSetting: DeviceForSetting by lazy {
        DeviceSettingManagerImpl.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex)
    }

    private val downloadState = MutableLiveData<DownloadBean>()
    private val downloadedIds = HashSet<Long>()
    private val selectedIds = HashSet<Long>()

    private var motionEnabled = false
    private var faceDetectEnabled = false
    /**
     * Storage and alarm start enabled, the other switches start disabled.
     */
    private var microSdStorage = true
    private var alarmEnabled = true
    private var lightAlarmEnabled = false
    private var soundAlarmEnabled = false
    private var whiteMode = false

    private var loading = MutableLiveData<Boolean>()
    private var progress = MutableLiveData<Int>()

    // 1 if storage is enabled, else 0 if there is an SD card, else 2
    val storageEnabledState: Int
        get() = if (storageEnabled) 1 else if (hasSDCard) 0 else 2
    abstract val storageEnabled: Boolean
    abstract val hasSDCard: Boolean

    fun getWhiteList(): List<FollowedPersonBean> = getFaceList(true)
    fun getBlackList(): List<FollowedPersonBean> = getFaceList(false)

    /**
     * Takes the first config whose mode matches. A missing config list or no matching mode yields
     * an empty list.
     */
    fun getFaceList(whiteMode: Boolean): List<FollowedPersonBean> =
        SettingManagerContext.getFaceComparisonConfigList()
            ?.firstOrNull { it.isWhiteMode == whiteMode }?.faceList ?: ArrayList()

    fun isFaceListFull(): Boolean {
        // True only when the list for the current mode holds more than 14 entries.
        return (if (whiteMode) getWhiteList() else getBlackList()).size > MAX_FACE_LIST_SIZE
    }

    abstract fun downloadFace(faceListBean: FollowedPersonBean): DownloadResponseBean

    /**
     * Cancels pending downloads for both id sets when the view model is destroyed.
     */
    public override fun onCleared() {
        super.onCleared()
        TPDownloadManager.cancelDownloadRequests(downloadedIds)
        TPDownloadManager.cancelDownloadTasks(selectedIds)
    }

    fun getMotionEnabled(): Boolean = motionEnabled

    fun getFaceDetectEnabled(): Boolean = faceDetectEnabled

    fun getDownloadLiveData(): LiveData<DownloadBean> = downloadState

    fun getDownloadMutableLiveData(): MutableLiveData<DownloadBean> = downloadState

    fun getDownloadedIds(): HashSet<Long> = downloadedIds

    fun getSelectedIds(): HashSet<Long> = selectedIds

    fun getProgressLiveData(): LiveData<Int> = progress

    fun getProgressMutableLiveData(): MutableLiveData<Int> = progress

    fun getMicroSdStorage(): Boolean = microSdStorage

    fun getAlarmEnabled(): Boolean = alarmEnabled

    fun getLoading(): LiveData<Boolean> = loading

    fun getLoadingMutableLiveData(): MutableLiveData<Boolean> = loading

    fun getSoundAlarmEnabled(): Boolean = soundAlarmEnabled

    fun getLightAlarmEnabled(): Boolean = lightAlarmEnabled

    fun getWhiteMode(): Boolean = whiteMode

    fun getDeviceForSetting(): DeviceForSetting = deviceForSetting

    /**
     * A negative channel index maps to 0, e.g. -1 gives 0.
     */
    fun getValidChannelIndex(): Int = if (channelIndex < 0) 0 else channelIndex

    fun selectMicroSdStorage(enable: Boolean) {
        microSdStorage = enable
    }

    fun getStorageName(): String = if (microSdStorage) BaseApplication.getAppContext().getString(StringRes.micro_sdcard) else BaseApplication.getAppContext().getString(
        StringRes.cloud_storage)

    /**
     * A refresh uses the refreshing indicator and other requests use the full loading state. The
     * matching onRequestFailed or onRequestSuccess must get the same isRefresh to clear the same
     * indicator.
     */
    fun onRequestStart(isRefresh: Boolean) {
        if (isRefresh) {
            setRefreshing(true)
        } else {
            setDeviceConfigState("")
        }
    }

    fun onRequestFailed(isRefresh: Boolean, errorMsg: String) {
        if (isRefresh) {
            setRefreshing(false)
            // A failed refresh shows its message without a reload.
            setDeviceConfigState(message = errorMsg)
        } else {
            setDeviceConfigState(needLoad = true, message = errorMsg)
        }
    }

    fun onRequestSuccess(isRefresh: Boolean) {
        if (isRefresh) {
            setRefreshing(false)
        } else {
            setDeviceConfigState(needLoad = true)
        }
    }

    // Takes the sound and light alarm switches from the config of the current list mode
    fun refreshAlarmState() {
        // If no config matches the current mode, both switches keep their values.
        SettingManagerContext.getFaceComparisonConfigList()
            ?.firstOrNull { it.isWhiteMode == whiteMode }
            ?.let {
                soundAlarmEnabled = it.isSoundAlarmEnable
                lightAlarmEnabled = it.isLightAlarmEnable
            }
    }

    open fun onStart() {

    }

    fun setMotionEnabled(enabled: Boolean) {
        motionEnabled = enabled
    }

    open fun onSwitch(enabled: Boolean) {}

    abstract fun switchWhiteBlackType(whiteMode: Boolean)

    open fun onSaveButtonClicked() {}

    abstract fun loadFaceList()

    abstract fun refreshFaceList(whiteMode: Boolean)

    fun setFaceDetectEnabled(enabled: Boolean) {
        faceDetectEnabled = enabled
    }

    fun setLightAlarmEnabled(enabled: Boolean) {
        this.lightAlarmEnabled = enabled
    }

    fun setAlarmEnabled(enabled: Boolean) {
        this.alarmEnabled = enabled
    }

    fun setSoundAlarmEnabled(enabled: Boolean) {
        this.soundAlarmEnabled = enabled
    }

    fun setWhiteMode(whiteMode: Boolean) {
        this.whiteMode = whiteMode
    }

    companion object {
        private const val MAX_FACE_LIST_SIZE = 14
    }
}
