/*
 * Shared base for view models that handle taps on stranger and face-comparison messages.
 * Subclasses supply the message source, the cloud flag, the face type and the download hooks. This
 * class resolves the device, decides whether the false-alarm action applies to faceInfo, and opens
 * visitor detail or playback through a routed service. It also fetches comparison status, and
 * cancels downloads under taskId when cleared.
 */
package devicesetting.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.devicesetting.DeviceSettingManagerImpl
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.DownloadBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpfilelistplaybackexport.router.VisitorManageService
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPTimeUtils
import kotlinx.coroutines.launch

/**
 * 陌生人点击和人员比对点击逻辑基类
 */
abstract class BaseFaceInfoViewModel : SettingBaseViewModel() {

    companion object {
        private val TAG = BaseFaceInfoViewModel::class.java.simpleName
    }

    /**
     * onCleared cancels photo and thumbnail downloads by this id, so it should hold the id of the
     * download started for this screen.
     */
    var taskId: Long = 0L

    var isRequesting = false

    //ui控制
    var mutableStatusLiveData = MutableLiveData<Int>()
    val statusLiveData: LiveData<Int>
        get() = mutableStatusLiveData

    //图片数据状态
    val mutableDownloadLiveData = MutableLiveData<DownloadBean>()
    val downloadLiveData: LiveData<DownloadBean>
        get() = mutableDownloadLiveData

    //刷新的数据
    var faceInfo = FollowedPersonBean()
    abstract fun getFollowedPerson(visitorId: String, isGroup: Boolean): FollowedPersonBean?

    //获取图片的设备
    val deviceSetting: DeviceForSetting by lazy {
        // Lazy, so selectedDeviceId, streamIndex and channelIndex must be set before first access,
        // and later changes to them are not picked up.
        DeviceSettingManagerImpl.getDeviceSettingById(selectedDeviceId, streamIndex, channelIndex)
    }

    abstract val isSdcardAvailable: Boolean

    //更新ui
    abstract fun resetState()

    //从卡中或者从云查找相关人员参考图
    abstract fun startDownload()
    abstract val downloadResponse: DownloadResponseBean
    abstract val isInCloud: Boolean
    abstract fun getAlarmType(): Int
    //人员ID
    abstract fun getFaceType(): Int
    //是否是sd卡消息
    abstract val isFromSdcard2: Boolean


    //获取图片的通道id
    val channel: Int
        get() = if (isFromSdcard2 || channelIndex >= 0) channelIndex else 0

    //点击人员比对图是否可以查看当前 误报按钮
    val isFaceCompareEnabled: Boolean
        get() {
            // Cloud path: comparison must be enabled. In white mode only a person for whom
            // isInGroup(true) is false qualifies, otherwise only one for whom isInGroup(false) is
            // true. A missing status bean yields false.
            return if (isInCloud) {
                val isWhiteMode = SettingManagerContext.getFaceComparisonStatusBean()?.isWhiteMode ?: false
                (SettingManagerContext.getFaceComparisonStatusBean()?.enable ?: false) &&
                        (isWhiteMode && !faceInfo.isInGroup(true) || !isWhiteMode && faceInfo.isInGroup(false))
            } else {
                val isWhiteMode = SettingManagerContext.getFaceComparisonStatusBean()?.isWhiteMode ?: false
                // Local path also needs push enabled on the first config entry whose mode matches
                // the current mode; no matching entry gives false.
                val isMsgPushEnable = SettingManagerContext.getFaceComparisonConfigList()?.find {
                    it.isWhiteMode == isWhiteMode
                }?.isMsgPushEnable ?: false
                val isEnable = SettingManagerContext.getFaceComparisonStatusBean()?.enable ?: false
                // The message origin must agree with alarmSourceFromDevice, e.g. an sd card
                // message while alarmSourceFromDevice is false disables the action.
                val isSourceMatched = isFromSdcard2 ==
                        (SettingManagerContext.getFaceComparisonStatusBean()?.alarmSourceFromDevice ?: false)
                isMsgPushEnable && isEnable && isSourceMatched &&
                        (isWhiteMode && !faceInfo.isInGroup(true) || !isWhiteMode && faceInfo.isInGroup(false))
            }
        }


    /**
     * Resolved at construction; the non-null cast fails construction if navigation returns
     * anything other than a VisitorManageService.
     */
    val visitorManageService: VisitorManageService
            = ARouter.getInstance().build("/VisitorManage/ServicePath").navigation() as VisitorManageService


    override fun onCleared() {
        super.onCleared()
        // Cancelled in both download managers because the task may belong to either one.
        TPDownloadManager.cancelDevicePhotos(hashSetOf(taskId))
        TPDownloadManager.cancelHttpAndPlaybackThumbs(hashSetOf(taskId))
    }


    fun openFaceDetail(activity: Activity) {
        visitorManageService.openVisitorDetail(
            activity,
            deviceSetting.cloudDeviceID,
            channel,
            streamIndex,
            getFaceType()
        )
    }

    fun openPlayback(activity: Activity) {
        // Sd card messages replay from the person's own timestamp and pass the numeric id; others
        // start at the current time and pass visitorId.
        val startTime = if (isFromSdcard2) faceInfo.startTimeStamp else TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis
        visitorManageService.startVisitorCallPlayback(
            activity, selectedDeviceId, deviceSetting.cloudDeviceID, channel, startTime, 0, streamIndex, false, true, getFaceType(), if (isFromSdcard2) faceInfo.id.toString() else faceInfo.visitorId, faceInfo.isFollow
        )
    }

    //监听设置是否可以接受人员比对信息，并获取特殊设备的默认陌生人或者好友群组信息
    open fun requestFaceComparisonInfo() {
        // Shows the loading state before the requests start.
        updateLoadingStatus("")
        viewModelScope.launch {
            // The default group is fetched only if the status call succeeds, using the white mode
            // read after that call; either failure ends loading with its error message.
            var response = DeviceSettingManagerImpl.getFaceComparisonStatus(deviceSetting.cloudDeviceID, channelIndex, streamIndex)
            if (response.error == 0) {
                response = DeviceSettingManagerImpl.getComparisonDefaultGroupInfo(this, deviceSetting.cloudDeviceID, channelIndex, streamIndex, SettingManagerContext.getFaceComparisonStatusBean()?.isWhiteMode ?: false)
            }
            if (response.error == 0) {
                updateLoadingStatus(isDone = true)
            } else {
                updateLoadingStatus(isDone = true, errorMessage = TPNetworkContext.getErrorMessage(response.error))
            }
        }
    }

}
