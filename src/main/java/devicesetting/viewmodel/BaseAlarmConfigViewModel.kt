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

    val deviceForSetting: DeviceForSetting by lazy {
        DeviceSettingManagerImpl.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex)
    }

    /** The face pictures' downloads: device photos in downloadedIds, cloud (http) photos in selectedIds. */
    @JvmField protected val downloadState = MutableLiveData<DownloadBean>()
    @JvmField protected val downloadedIds = HashSet<Long>()
    @JvmField protected val selectedIds = HashSet<Long>()

    @JvmField protected var motionEnabled = false
    private var faceDetectEnabled = false
    /**
     * Storage and alarm start enabled, the other switches start disabled.
     */
    @JvmField protected var microSdStorage = true
    @JvmField protected var alarmEnabled = true
    @JvmField protected var lightAlarmEnabled = false
    @JvmField protected var soundAlarmEnabled = false
    @JvmField protected var whiteMode = false

    @JvmField protected var loading = MutableLiveData<Boolean>()
    /** The step the last request reached (the subclasses' status codes, 0 to 6). */
    @JvmField protected var progress = MutableLiveData<Int>()
    /** True once onStart's request has succeeded. */
    @JvmField protected val loadFinished = MutableLiveData<Boolean>()

    // 1 if storage is enabled, else 0 if there is an SD card, else 2
    val storageEnabledState: Int
        get() = if (storageEnabled) 1 else if (hasSDCard) 0 else 2
    val storageEnabled: Boolean
        get() = isCloudStorage()
    val hasSDCard: Boolean
        get() = isSdCardAvailable()

    /** Whether the alarm source is the storage named by microSdStorage (the subclasses decide). */
    abstract fun isCloudStorage(): Boolean

    abstract fun isSdCardAvailable(): Boolean

    /** Loads the comparison status, mode and configs; isSupport shows the page's loading state and errors. */
    abstract fun applyLightAlarm(isSupport: Boolean)

    /** Switches face comparison (motionEnabled) over. */
    abstract fun refreshStatus()

    /** Switches the message push (alarmEnabled) over. */
    open fun onRefresh() {}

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
        TPDownloadManager.cancelDevicePhotos(downloadedIds)
        TPDownloadManager.cancelHttpAndPlaybackThumbs(selectedIds)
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
            loading.value = true
        } else {
            updateBaseUIState("")
        }
    }

    fun onRequestFailed(isRefresh: Boolean, errorMsg: String) {
        if (isRefresh) {
            loading.value = false
            // A failed refresh shows its message without a reload.
            updateBaseUIState(showToastMsg = errorMsg)
        } else {
            updateBaseUIState(dismissLoading = true, showToastMsg = errorMsg)
        }
    }

    fun onRequestSuccess(isRefresh: Boolean) {
        if (isRefresh) {
            loading.value = false
        } else {
            updateBaseUIState(dismissLoading = true)
        }
    }

    /** The page's loading state when enableMsg, else only the loading message. */
    protected fun showLoadingState(enableMsg: Boolean) {
        if (enableMsg) loading.value = true else updateBaseUIState("")
    }

    /** Ends either loading state; the error is shown only when enableMsgWhenError. */
    protected fun handleError(enableMsgWhenError: Boolean, errorMsg: String) {
        loading.value = false
        updateBaseUIState(dismissLoading = true, showToastMsg = if (enableMsgWhenError) errorMsg else null)
    }

    /** The configs of both modes are loaded: the loading state showLoadingState(isSupport) started ends. */
    protected fun onLoadAlarmConfig(isSupport: Boolean) {
        if (isSupport) loading.value = false else updateBaseUIState(dismissLoading = true)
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

    // The face compare page reads and drives the view model through these: the status codes
    // (0 to 6) as update events, the list tabs (first: allow list, second: block list) and the
    // gallery (cloud, or the device's micro SD card).
    private var secondListSelected = false
    private var showAllFaces = false

    fun setMicroSdStorage(enable: Boolean) = selectMicroSdStorage(enable)

    fun isMicroSdStorage(): Boolean = microSdStorage

    fun loadData(isSupport: Boolean) = applyLightAlarm(isSupport)

    fun getUpdateEvent(): LiveData<Int> = progress

    fun getDownloadEvent(): LiveData<DownloadBean> = downloadState

    fun getStorageRefreshEvent(): LiveData<Boolean> = loadFinished

    open fun isFaceAlbumMode(): Boolean = false

    fun isFaceCompareEnabled(): Boolean = motionEnabled

    fun toggleFaceCompare() = refreshStatus()

    fun isMessagePushEnabled(): Boolean = alarmEnabled

    fun toggleMessagePush() = onRefresh()

    fun isSoundAlarmEnabled(): Boolean = soundAlarmEnabled

    fun isLightAlarmEnabled(): Boolean = lightAlarmEnabled

    fun getFaceGalleryText(): String = getStorageName()

    fun isCloudFaceGallery(): Boolean = !microSdStorage

    fun setCloudFaceGallery(cloud: Boolean) = onSwitch(!cloud)

    fun isSecondListSelected(): Boolean = secondListSelected

    /** A tab picked: the page redraws its lists, tabs and counts (update 4). */
    fun setSecondListSelected(selected: Boolean) {
        secondListSelected = selected
        progress.value = 4
    }

    fun getFirstFaceList(): List<FollowedPersonBean> = getWhiteList()

    fun getSecondFaceList(): List<FollowedPersonBean> = getBlackList()

    fun isShowAllFaces(): Boolean = showAllFaces

    fun setShowAllFaces(show: Boolean) {
        showAllFaces = show
    }

    /** The selected list holds more faces than the page shows before "more". */
    fun hasMoreFaces(): Boolean = (if (secondListSelected) getBlackList() else getWhiteList()).size > MAX_FACE_LIST_SIZE

    /** The album type the face add/edit screen is opened with (1 micro SD card, 2 cloud). */
    open fun getOperateExtra(): Int = if (microSdStorage) 1 else 2

    fun downloadFacePicture(person: FollowedPersonBean): DownloadResponseBean = downloadFace(person)

    fun reqStorageInfo() = onStart()

    fun reqLinkageStatus() = applyLightAlarm(false)

    companion object {
        private const val MAX_FACE_LIST_SIZE = 14
    }
}
