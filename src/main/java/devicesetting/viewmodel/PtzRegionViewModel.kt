/*
 * Drives a pan-tilt camera from a region-detection settings screen: joystick directions become
 * motor commands, results come back through LiveData, and only the selected region is shown and
 * moved to. Each motor command bean is registered in pendingMotorRequests before it is sent, and
 * handleMotorResult publishes a result only while its bean is still registered, so
 * sendStopMotor(true) clearing the list drops late results. Region lists are refreshed from
 * repository2 and trimmed to the maximum region count, and postRegions and
 * applySelectedRegionPosition both depend on selectedRegionId being set first. Preset add and list
 * requests run on the IO dispatcher, update the cached preset list, then switch to Main for UI
 * state.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.audio.PtzRegionItem
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import callbacks.RequestExecutor
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.bean.LineCrossingDetectRegionInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.RegionInfo
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.bean.MotorRequestBean
import com.jaltatia.tpplayexport.bean.PresetBean
import com.jaltatia.uifoundation.view.JoyStick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * PTZ区域视图模型
 */
class PtzRegionViewModel : RegionDetectViewModel() {

    /**
     * Defaults to slot 1 and doubles as the id handed out by findFreeAreaId and findFreeLineId.
     */
    private var selectedRegionId = 1                     //选中的区域id
    val motorMoveResult = MutableLiveData<Pair<Boolean, Int>>() //保存区域锁定请求结果
    /**
     * Guarded by synchronizing on the list itself, because results can arrive from the executor
     * thread as well as coroutine callbacks.
     */
    val pendingMotorRequests = ArrayList<MotorRequestBean>()  //请求云台数据list
    val motorResult = MutableLiveData<Pair<Int, MotorRequestBean>>()  //保存移动请求结果
    val motorZoomResult = MutableLiveData<Pair<Int, Boolean>>()   //保存变倍结果
    val presetAddResult = MutableLiveData<Int>()      //添加预置结果
    val presetListResult = MutableLiveData<Int?>()     //预置列表结果
    var executor: ScheduledThreadPoolExecutor? = null

    fun startMotor(direction: JoyStick.Direction) {
        //避免不支持的方向
        if (isDirectionBlocked(direction)) return

        // The fourth argument is 0 here, 1 in stopMotor and 2 in sendStopMotor; the bean is
        // registered before sending so handleMotorResult will accept its result.
        val item = MotorRequestBean(cloudDeviceId, deviceIndex, direction, 0).also {
            synchronized(pendingMotorRequests) {
                //云台移动（joystick移动）
                pendingMotorRequests.add(it)
            }
        }
        sendMotorCommand(direction, true, item)
    }

    fun resetMotor(direction: JoyStick.Direction) {
        //避免不支持的方向
        if (isDirectionBlocked(direction)) return

        // Clears every pending bean first, so results of moves still in flight are no longer
        // published.
        sendStopMotor(true)                              //立即停止云台
    }

    fun stopMotor(direction: JoyStick.Direction) {
        //避免不支持的方向
        if (isDirectionBlocked(direction)) return

        val item = MotorRequestBean(cloudDeviceId, deviceIndex, direction, 1).also {
            synchronized(pendingMotorRequests) {
                //云台停止移动(方向不为空的stop指命)
                pendingMotorRequests.add(it)
            }
        }
        sendMotorCommand(direction, false, item)
    }

    /**
     * 延迟停止云台移动
     */
    fun scheduleStopMotor(direction: JoyStick.Direction) {
        //避免不支持的方向
        if (isDirectionBlocked(direction)) return

        // Devices without PTZ support get no delayed stop at all.
        if (deviceForSetting.isSupportPtz) {
            // shutdown does not cancel a delay already queued on the old executor, because the
            // default policy still runs existing delayed tasks after shutdown.
            executor?.shutdown()
            executor = ScheduledThreadPoolExecutor(1)
            // The stop runs 500 ms later on the executor thread; handleMotorResult uses postValue,
            // so it can be called from there.
            executor?.schedule({
                sendStopMotor()                                       //延迟停止云台移动
            }, 500, TimeUnit.MILLISECONDS)
        }
    }

    override fun onCleared() {
        executor?.shutdown()
        super.onCleared()
    }

    fun setSelectedRegionId(regionId: Int) {
        selectedRegionId = regionId
    }

    /**
     * 云台停止移动
     */
    fun sendStopMotor(removeAll: Boolean = false) {
        // Only with removeAll is the stop bean registered; with the default false its result is
        // never published by handleMotorResult.
        val item = MotorRequestBean(cloudDeviceId, deviceIndex, null, 2).also {
            if (removeAll) {
                synchronized(pendingMotorRequests) {
                    pendingMotorRequests.clear()
                    pendingMotorRequests.add(it) //云台停止移动
                }
            }
        }
        ServiceLocator.getPlayService().requestDeviceState(viewModelScope) { result ->
            handleMotorResult(result, item)
        }
    }

    /**
     * Returning the selected slot makes a newly drawn area take the selected id instead of the
     * lowest unused one.
     */
    override fun findFreeAreaId(): Int {
        return selectedRegionId
    }

    override fun findFreeLineId(): Int {
        return selectedRegionId
    }

    override fun refreshLists() {
        // Ids above this count are dropped; with maxId 4, entries with ids 1 to 4 stay and id 5 is
        // left out.
        val maxId = getMaxRegionCount()
        if (detectType == DETECTION_TYPE_LINE_CROSS) {
            // 如果是线条检测
            val lineList = repository2.getLineCrossingRegions()
            getLineInfoList().apply {
                clear()
                // Line ids are strings and are compared through toIntSafe, while area ids below
                // are compared as numbers; null ids are dropped in both cases.
                addAll(lineList.filter { line ->
                    line.id.let { it != null && it.toIntSafe() <= maxId }
                })
            }
        } else {
            // 区域检测
            val areaList = repository2.getRegionInfoList()
            getAreaInfoList().apply {
                clear()
                addAll(areaList.filter { region ->
                    region.id.let { it != null && it <= maxId }
                })
            }
        }
    }

    override  fun postRegions(resetPos: Boolean) {
        if (detectType == DETECTION_TYPE_LINE_CROSS) {
            // Publishes only entries whose id matches selectedRegionId, so the view never shows
            // the other regions.
            mutableLinesLiveData.value = lineInfos.filter { line ->
                line.id.toIntSafe() == selectedRegionId
            }.toMutableList()
        } else {
            mutableRegionsLiveData.value = areaInfos.filter { region ->
                region.id == selectedRegionId
            }.toMutableList()
        }
        // When resetPos is set the camera is also turned to the stored pan, tilt and zoom of the
        // selected region.
        if (resetPos) {
            applySelectedRegionPosition()
        }
    }

    fun cancelMotorZoomRequest() {
        // Cancels the zoom jobs started by sendMotorZoom under the shared tag, clears what is
        // still listed under that tag, then sends a stop without clearing pending beans.
        RequestExecutor.instance.cancelRequestsByTag(arrayListOf(REQ_TYPE_DEV_MOTOR_ZOOM_TAG))
        RequestExecutor.instance.getJobsByTag()[REQ_TYPE_DEV_MOTOR_ZOOM_TAG]?.clear()
        sendStopMotor()
    }

    fun addPreset(name: String, presetUrl: String) {
        // The empty string starts the loading state; every branch below dismisses it, directly or
        // through fetchPresetList.
        updateBaseUIState("")
        viewModelScope.launch(Dispatchers.IO) {
            val (errorCode, presetDetail) = ServiceLocator.getDevicePlayInfoService().renamePreset(
                deviceId, deviceIndex, channelIndex, name
            )
            when (errorCode) {
                0 -> {
                    // A missing or unparsable id falls to the else branch, which shows the message
                    // for -1 and returns without posting presetAddResult.
                    val presetID = presetDetail.id?.toIntSafe()
                    if (presetID != null) {
                        // 将快照图重命名为预置位对应的路径
                        File(presetUrl).run {
                            val presetRenamePath = IPCPlayerManager.getPresetUrl(
                                deviceForSetting.getDevID(), deviceIndex, presetID
                            )
                            renameTo(File(presetRenamePath))
                        }

                        val newList = PresetBean(name, presetID).let { addBean ->
                            ServiceLocator.getPlayService().getPresetBeans().apply {
                                if (deviceForSetting.isSupportPtz) {
                                    var index = -1
                                    for ((i, item) in this.withIndex()) {
                                        if (presetID < item.presetID) {
                                            index = i
                                            break
                                        }
                                    }
                                    if (index == -1) {
                                        this.add(addBean)
                                    } else {
                                        this.add(index, addBean)
                                    }
                                } else {
                                    this.add(addBean)
                                }
                            }
                        }
                        ServiceLocator.getPlayService().savePresetList(deviceId, deviceIndex, newList)

                        withContext(Dispatchers.Main) {
                            updateBaseUIState(
                                dismissLoading = true,
                                showToastMsg = BaseApplication.getInstance().getString(StringRes.preview_preset_add_success)
                            )
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            updateBaseUIState(
                                dismissLoading = true,
                                showToastMsg = TPNetworkContext.getErrorMessage(-1)
                            )
                        }
                        return@launch
                    }
                }

                // On this error the cached count is compared with the limit for the device type;
                // if it is still below, the cache is taken as stale and reloaded instead of
                // showing the error.
                TP_ERR_ACS_CODE_PRESET_NUM_LIMITATION -> {
                    //预置位超过限制,查询预置位列表
                    val reached = ServiceLocator.getPlayService().getPresetBeans().size.let {
                        if (deviceForSetting.isSupportPtz) it >= MAX_PTZ_PRESET_COUNT else it >= MAX_NON_PTZ_PRESET_COUNT
                    }
                    if (!reached) {
                        fetchPresetList()
                    } else {
                        withContext(Dispatchers.Main) {
                            updateBaseUIState(
                                dismissLoading = true,
                                showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                            )
                        }
                    }
                }

                else -> {
                    withContext(Dispatchers.Main) {
                        updateBaseUIState(
                            dismissLoading = true,
                            showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                        )
                    }
                }
            }

            // Reached on every path except the missing-id case, which returned earlier.
            presetAddResult.postValue(errorCode)
        }
    }

    /**
     * regionLockState is not sent to the device; it is only echoed back beside the success flag so
     * observers know which state was asked for.
     */
    fun setRegionLockState(regionLockState :Int= -1) {
        updateBaseUIState("")
        repository2.reqSetPtzLockState(
            viewModelScope,
            deviceId,
            deviceIndex,
            channelIndex
        ) { errorCode ->
            updateBaseUIState(dismissLoading = true)
            motorMoveResult.value = Pair(errorCode == 0, regionLockState)
            if (errorCode != 0) {
                updateBaseUIState(
                    showToastMsg = TPNetworkContext.getErrorMessage(errorCode)
                )
            }
        }
    }

    fun requestPtzLock() {
        // A null capability or an unsupported lock skips the request without notice;
        // requestPtzUnlock follows the same rule.
        if (deviceForSetting.PTZCapability?.lockPTZSupported == true) {
            repository2.reqLockPtz(
                viewModelScope,
                deviceId,
                deviceIndex,
                channelIndex,
                deviceForSetting.isNVR()
            )
        }
    }


    fun sendMotorCommand(
        direction: JoyStick.Direction,
        move: Boolean,
        bean: MotorRequestBean
    ) {
        ServiceLocator.getPlayService().run {
            moveMotorByJoystick(
                viewModelScope,
                deviceId,
                deviceIndex,
                channelIndex,
                direction,
                move,
                bean
            ) { result ->
                handleMotorResult(result, bean)
            }
        }
    }

    fun sendMotorZoom(zoom: Int) {
        ServiceLocator.getPlayService().run {
            // The zoom request is tagged so cancelMotorZoomRequest can cancel it; the result is
            // paired with whether zoom equals 1.
            setVolumeCallback(viewModelScope, zoom, { result ->
                this@PtzRegionViewModel.motorZoomResult.value = Pair(result, zoom == 1)
            }, REQ_TYPE_DEV_MOTOR_ZOOM_TAG)
        }
    }

    fun applySelectedRegionPosition() {
        // If no stored entry has the selected id, no position is sent.
        if (isLineMode()) {
            val region = lineInfos.firstOrNull { it.id.toIntSafe() == selectedRegionId }
            region?.let {
                val pan = region.positionPan
                val tilt = region.positionTilt
                val zoom = region.positionZoom
                sendRegionPosition(pan, tilt, zoom)
            }
        } else {
            val region = areaInfos.firstOrNull { it.id == selectedRegionId }
            region?.let {
                sendRegionPosition(it.positionPan, it.positionTilt, it.positionZoom)
            }
        }
    }

    fun sendRegionPosition(pan: String, tilt: String, zoom: String) {
        repository2.reqMotorMoveToPosition(
            viewModelScope,
            deviceId,
            deviceIndex,
            channelIndex,
            pan,
            tilt,
            zoom,
                deviceForSetting.isNVR()
        )
    }

    fun fetchPresetList() {
        viewModelScope.launch(Dispatchers.IO) {
            // errorCode may be null here, which is why it is mapped to -1 for the message below.
            val (errorCode, presetList) = ServiceLocator.getDevicePlayInfoService().getPresetList(
                deviceId, deviceIndex, channelIndex
            )
            // The cached list is replaced only when errorCode is zero.
            if (errorCode == 0) {
                // A null list from a successful call is saved as empty, which clears the cache.
                ServiceLocator.getPlayService().savePresetList(deviceId, deviceIndex, presetList ?: ArrayList())
            }

            withContext(Dispatchers.Main) {
                updateBaseUIState(dismissLoading = true)
                if (errorCode != 0) {
                    updateBaseUIState(
                        showToastMsg = TPNetworkContext.getErrorMessage(errorCode ?: -1)
                    )
                }
            }
            // Posted for failures too, so observers see every finished request.
            presetListResult.postValue(errorCode)
        }
    }

    fun requestPtzUnlock() {
        if (deviceForSetting.PTZCapability?.lockPTZSupported == true) {
            repository2.reqUnlockPtz(
                viewModelScope,
                deviceId,
                deviceIndex,
                channelIndex,
                deviceForSetting.isNVR()
            )
        }
    }

    fun getPresetAddResultLiveData(): LiveData<Int> {
        return presetAddResult
    }

    fun getMotorMoveResultLiveData(): LiveData<Pair<Boolean, Int>> {
        return motorMoveResult
    }

    fun getMotorResultLiveData(): LiveData<Pair<Int, MotorRequestBean>> {
        return motorResult
    }

    fun getPresetListResultLiveData(): LiveData<Int?> {
        return presetListResult
    }

    fun getMotorZoomResultLiveData(): LiveData<Pair<Int, Boolean>> {
        return motorZoomResult
    }

    fun getSelectedRegionId(): Int {
        return selectedRegionId
    }

    fun handleMotorResult(result: Int, bean: MotorRequestBean) {
        synchronized(pendingMotorRequests) {
            // A bean missing from the list was either already answered or cleared by
            // sendStopMotor(true), so its result is ignored; removal makes each bean publish at
            // most once.
            if (pendingMotorRequests.contains(bean)) {
                motorResult.postValue(Pair(result, bean))
                pendingMotorRequests.remove(bean)
            }
        }
    }

    /**
     * Builds one entry per slot from 1 to maxId with whether it is configured: with maxId 3 and
     * areas 1 and 3, the flags are true, false, true. maxId 0 gives an empty list.
     */
    fun buildRegionStatusList(): List<PtzRegionItem> {
        val itemList = mutableListOf<PtzRegionItem>()
        val maxId = getMaxRegionCount()
        if (detectType == DETECTION_TYPE_LINE_CROSS) {
            for (i in 1..maxId) {
                itemList.add(PtzRegionItem(i, lineInfos.any { it.id.toIntSafe() == i }))
            }
        } else {
            for (i in 1..maxId) {
                itemList.add(PtzRegionItem(i, areaInfos.any { it.id == i }))
            }
        }
        return itemList
    }

    fun requestRegionsFromDevice() {
        // Passes the PTZ support flag of the device as the last argument of setVideoMute on the
        // play service.
        ServiceLocator.getPlayService().setVideoMute(deviceId, deviceIndex ,channelIndex ,deviceForSetting.isSupportPtz)
    }

    /**
     * 判断指定方向是否被禁用,避免不支持的方向
     */
    fun isDirectionBlocked(direction: JoyStick.Direction): Boolean {
        // A single pan range flag blocks up and down, and a single tilt range flag blocks left and
        // right; && binds tighter than ||, so each flag only checks its own axis. With the pan
        // flag set, UP is blocked and LEFT is allowed.
        val isHorizontal = direction == JoyStick.Direction.LEFT || direction == JoyStick.Direction.RIGHT
        val isVertical = direction == JoyStick.Direction.UP || direction == JoyStick.Direction.DOWN
        return deviceForSetting.isDeviceSinglePanRangeDirect && isVertical || deviceForSetting.isDeviceSingleTiltRangDirect && isHorizontal
    }

    companion object {
        /**
         * Shared by sendMotorZoom and cancelMotorZoomRequest so zoom jobs can be found and
         * cancelled together.
         */
        private const val REQ_TYPE_DEV_MOTOR_ZOOM_TAG = "SettingDetectionPTZRegionViewModel_devReqMotorZoom"
        /**
         * detectType is compared with this to choose between line lists and area lists in every
         * region method.
         */
        private const val DETECTION_TYPE_LINE_CROSS = 4
        private const val TP_ERR_ACS_CODE_PRESET_NUM_LIMITATION = -64306
        /**
         * Preset limits for PTZ and non-PTZ devices, checked only when the add request fails with
         * the limitation code.
         */
        private const val MAX_PTZ_PRESET_COUNT = 276
        private const val MAX_NON_PTZ_PRESET_COUNT = 8
    }
}
