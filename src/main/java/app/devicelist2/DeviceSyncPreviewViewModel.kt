/*
 * Turns the multi-preview tab's devices into a flat list of playable channels, keeps a user-chosen
 * subset addressed by position, and serves each position's device info, cover bitmap, flow-card
 * state, preview authorisation and low-power wake-up countdown to the screen.
 * initPreviewDeviceList must run first, since every position-based method reads
 * selectedDeviceList, which is filled there and rebuilt by updateSelection. Per-channel maps use
 * the device ID string with the channel number appended as key. Async results reach the UI through
 * the LiveData getters. Per-position WakeUpTimer objects poll wake status, and onCleared releases
 * players, covers and timers.
 */
package app.devicelist2

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import callbacks.RequestExecutor
import app.common.HomeTab
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.image.PictureUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.constant.IPCAppBaseConstants
import com.jaltatia.tplibcomm.player.IPCMediaPlayer
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import devicelist.ServiceLocator
import me.DeviceInfo2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.ConcurrentHashMap

/**
 * 设备同步预览管理ViewModel
 * 负责管理设备列表、播放器列表，和设备同步功能相关的逻辑处理
 */
class DeviceSyncPreviewViewModel : BaseViewModel2() {
    // 设备列表
    private val deviceList = mutableListOf<DeviceInfo2>()
    /**
     * The list that positions refer to: getDeviceAt, getCoverBitmap, startPreview and the timers
     * all index into it, not into deviceList.
     */
    private val selectedDeviceList = mutableListOf<DeviceInfo2>()

    /**
     * Indices into deviceList of the chosen entries; right after initPreviewDeviceList it holds 0
     * until deviceList.size.
     */
    private val selectedIndexSet = HashSet<Int>()

    // 当前活动的播放器列表
    private val activePlayers = HashSet<IPCMediaPlayer>()

    // 封面缓存
    private val coverCache = ConcurrentHashMap<String, Bitmap>()

    // 唤醒定时器
    private val wakeUpTimers = ConcurrentHashMap<Int, WakeUpTimer>()
    // 预览是否允许
    private var previewEnabledMap = ConcurrentHashMap<String, Boolean>()

    /**
     * Keyed like previewEnabledMap (cloud ID plus channel, e.g. "cam" and 3 give "cam3"); a
     * missing key means the cloud flow-card request still has to be made.
     */
    private var flowCardRequiredMap = ConcurrentHashMap<String, Boolean>()

    // LiveData
    // 选择变更数据
    private val selectionChangedData = MutableLiveData(false)

    // 唤醒状态变更通知位置
    private val wakeUpStatusData = MutableLiveData<Int>()

    // 预览鉴权数据
    private val previewAuthData = MutableLiveData<Pair<Boolean, IntArray>>()

    // 流量卡信息刷新结果回调通知
    private val flowCardRefreshData = MutableLiveData<Int>()

    // 播放器尺寸计算
    private val widthValue by lazy {
        // Computed once, on first use: screen width minus 32dp of margin; e.g. a 1080px screen
        // where dp2px(32) is 96 gives 984.
        TPScreenUtils.getScreenSize(BaseApplication.getInstance())[0] - TPScreenUtils.dp2px(32)
    }

    /**
     * Width times 0.5625 gives a 16:9 window; 984 gives 553.5, truncated to 553.
     */
    private val heightValue by lazy {
        (getWidth() * 0.5625f).toInt()
    }

    /**
     * 获取播放窗的宽高
     */
    fun getWidth(): Int {
        return widthValue
    }

    fun getHeight(): Int {
        return heightValue
    }


    /**
     * 获取可见设备数据
     */
    fun getVisibleDevices(): List<DeviceInfo2> = when {
        // Caps what is exposed at the first 64 entries of the full list, not the selection;
        // getDevIds, getChannelIds and getListTypes all build on this.
        deviceList.size <= 64 -> deviceList
        else -> deviceList.take(64)
    }

    /**
     * 在viewModel销毁时处理释放操作
     */
    override fun onCleared() {
        // Players and cached covers are released before every wake-up timer is cancelled.
        super.onCleared()
        releasePlayers()
        stopWakeUpTimer()
    }

    /**
     * 获取播放器状态
     */
    fun getPlayerStatus(position: Int): IPCAppBaseConstants.PlayerAllStatus? {
        // Null once stopWakeUpTimer has removed the timer for this position, or if none was
        // started.
        if (wakeUpTimers.containsKey(position)) {
            return wakeUpTimers[position]?.status
        }
        return null
    }

    /**
     * 获取唤醒状态数据
     */
    fun getWakeUpStatusData(): LiveData<Int> {
        return wakeUpStatusData
    }

    /**
     * 获取流量卡信息刷新结果数据
     */
    fun getFlowCardRefreshData(): LiveData<Int> {
        return flowCardRefreshData
    }

    /**
     * 请求流量卡信息
     */
    fun requestFlowCardInfo(position: Int) {
        // Only listType 0 devices that support LTE take part; any other position, or an
        // out-of-range one, returns without notifying.
        val deviceInfo = getDeviceAt(position)
        if (deviceInfo == null || deviceInfo.listType != 0 || !deviceInfo.isSupportLTE) {
            return
        }
        val cloudDeviceID = deviceInfo.cloudDeviceID
        val channelID = deviceInfo.channelID
        // A missing entry defaults to true, so the first call for a device always asks the cloud.
        val flowCardRequired = flowCardRequiredMap[cloudDeviceID + channelID] ?: true
        if (flowCardRequired) {
            // The callback stores false only when its first value is 0, which makes later calls
            // skip the request; both branches post the position so the row can redraw.
            ServiceLocator.accessServiceService().cloudReqGetFlowCardInfo(
                viewModelScope, cloudDeviceID
            ) { flowCardDataEntity, _ ->
                flowCardRequiredMap[cloudDeviceID + channelID] = flowCardDataEntity != 0
                flowCardRefreshData.value = position
            }
        } else {
            flowCardRefreshData.value = position
        }
    }


    /**
     * 判断是否发生过选择过滤
     */
    fun isFilterActive(): Boolean {
        // Compares counts only, so a selection of the same size as the full list reads as
        // unfiltered.
        return selectedDeviceList.size != deviceList.size
    }

    /**
     * 设置设备列表并初始化数据
     */
    fun initPreviewDeviceList() {
        // Rebuilds all lists from scratch; it also resets the selection and discards cached
        // covers.
        deviceList.clear()
        val deviceListEntity =
            ServiceLocator.accessDeviceListService()
                .getDevicesByTab(HomeTab.MultiPreview, 0, 1)

        // 先过滤掉不支持视频预览的
        val deviceListTemp = mutableListOf<DeviceForList>()
        // Keeps entries that support normal preview and are not doorbells.
        deviceListEntity.let { entity ->
            entity.forEach { bean ->
                if (bean.isSupportNormalPreview() && !bean.isDoorbellDevice)
                    deviceListTemp.add(bean)
            }
        }

        deviceListTemp.forEach { bean ->
            if (bean.isNVR() && bean.isOnline() || bean.isSupportMultiSensor() && bean.channelNum > 0) {
                val channelList = ArrayList(bean.getChannelList())
                for (i in channelList.indices) {
                    val channelBean = channelList[i]
                    // Inactive channels are skipped only for devices that are not multi-sensor;
                    // multi-sensor channels are kept whether active or not.
                    if (!bean.isSupportMultiSensor() && !channelBean.isActive()) {
                        continue
                    }
                    // 过滤掉与门铃绑定的通道
                    if (channelBean.isChannelBindedDoorbellDevice()) {
                        continue
                    }
                    // Each entry is a DeviceInfo2 looked up through getPtzMoveStatus with the
                    // channel's device ID, channel ID and the parent's listType.
                    deviceList.add(
                        ServiceLocator.accessDeviceInfoServiceForPlay().getPtzMoveStatus(
                            channelBean.getDevID(), channelBean.getChannelID(),
                            bean.listType
                        )
                    )
                }
            } else if (bean.isIPC) {
                deviceList.add(
                    ServiceLocator.accessDeviceInfoServiceForPlay().getPtzMoveStatus(
                        bean.getDevID(), bean.getChannelID(),
                        bean.listType
                    )
                )
            }
        }


        // 同步更新选中设备
        selectedDeviceList.clear()
        // The selection starts as every entry, with matching indices 0..n-1.
        selectedDeviceList.addAll(deviceList)
        selectedIndexSet.clear()
        for (i in 0 until selectedDeviceList.size) {
            selectedIndexSet.add(i)
        }

        // 重置播放器
        activePlayers.clear()

        // 释放现有资源
        releasePlayers()

        // 预加载封面
        val coverUrlMap = ConcurrentHashMap<String, String?>()
        // Cover URLs are gathered on the calling thread under devID plus channel keys, skipping
        // empty ones, so the background step below only decodes.
        deviceList.forEach { device ->
            val IPCDeviceInfo = device
            val deviceId = IPCDeviceInfo.devID
            val channelID = IPCDeviceInfo.channelID
            var coverUrl = IPCPlayerManager.getDeviceCover(deviceId, channelID)
            if (!TextUtils.isEmpty(coverUrl)) {
                coverUrlMap[deviceId + channelID] = coverUrl
            }
        }
        // 在后台线程中初始化封面
        viewModelScope.launch(Dispatchers.Default) {
            // Decoding runs off the main thread at player window size, and only non-null bitmaps
            // are cached. Until it finishes, getCoverBitmap may decode the same cover itself.
            coverUrlMap.forEach {
                if (!TextUtils.isEmpty(it.value)) {
                    val coverBitmap = PictureUtils.decodeSampledBitmapFromUrl(
                        it.value,
                        getWidth(),
                        getHeight(),
                        true
                    )
                    if (coverBitmap != null) {
                        coverCache[it.key] = coverBitmap
                    }
                }
            }
        }
    }

    /**
     * 判断设备是否允许播放
     */
    fun isPreviewEnabled(devID: String, channelID: Int): Boolean {
        // Channels with no recorded state count as enabled.
        return previewEnabledMap[devID + channelID] ?: true
    }

    /**
     * 释放播放器资源
     */
    fun releasePlayers() {
        // Each tracked player is stopped if still running and then released. Every cached bitmap
        // is recycled, so bitmaps returned earlier by getCoverBitmap must not be drawn after this.
        if (activePlayers.isNotEmpty()) {
            activePlayers.forEach { player ->
                if (!player.isInStopStatus()) {
                    player.stopPreview()
                }
                player.release()
            }
            activePlayers.clear()
        }
        if (coverCache.isNotEmpty()) {
            coverCache.forEach { disposable ->
                disposable.value.recycle()
            }
            coverCache.clear()
        }
    }

    /**
     * 启动唤醒定时器
     */
    fun startWakeUpTimer(position: Int) {
        // Countdown length is encoderType plus 5, in seconds, converted to ms; encoderType 10
        // gives 15000 ms.
        val deviceInfo = getDeviceAt(position) ?: return
        val remainingTime = (deviceInfo.encoderType + 5) * 1000L
        // An existing timer that is not running gets the fresh duration; start does nothing if its
        // loop is still active.
        if (wakeUpTimers.containsKey(position)) {
            wakeUpTimers[position]?.apply {
                if (!isActive()) {
                    this.remainingTime = remainingTime
                }
                start()
            }
        } else {
            val timer = WakeUpTimer(position, remainingTime)
            wakeUpTimers[position] = timer
            timer.start()
        }
    }

    /**
     * 设置预览允许状态
     */
    fun setPreviewEnabled(devID: String, channelID: Int, enabled: Boolean) {
        // Keyed by devID with the channel number appended.
        previewEnabledMap[devID + channelID] = enabled
    }

    /**
     * 更新选择
     */
    fun updateSelection(selectedIndexSet: HashSet<Int>) {
        // Out-of-range indices are dropped. selectedDeviceList is rebuilt in the order the set
        // iterates, so positions can shift; that is why every wake-up timer, being keyed by
        // position, is stopped afterwards.
        this.selectedIndexSet.clear()
        selectedDeviceList.clear()
        val listSize = deviceList.size
        selectedIndexSet.forEach { value ->
            if (value in 0 until listSize) {
                this.selectedIndexSet.add(value)

                deviceList[value].apply {
                    selectedDeviceList.add(
                        ServiceLocator.accessDeviceInfoServiceForPlay().getPtzMoveStatus(
                            devID,
                            channelID,
                            listType
                        )
                    )
                }

            }
        }
        stopWakeUpTimer()
        selectionChangedData.value = true
    }

    /**
     * 获取可见设备的ID数组
     */
    fun getDevIds(): Array<String> {
        val devices = getVisibleDevices()
        // One ID per visible device, in the same order as getChannelIds and getListTypes.
        return Array(devices.size) {
            devices[it].devID
        }
    }

    /**
     * 获取可见设备的通道
     */
    fun getChannelIds(): IntArray {
        val devices = getVisibleDevices()
        // The -1 fill is overwritten for every index by the loop below.
        val ids = IntArray(devices.size) { -1 }
        devices.forEachIndexed { index, pos ->
            ids[index] = pos.channelID
        }
        return ids
    }

    /**
     * 获取设备列表类型
     */
    fun getListTypes(): Array<String> {
        val visibleDevices = getVisibleDevices()
        return Array(visibleDevices.size) {
            // listType 0 maps to "0"; any other type maps to an empty string.
            if (visibleDevices[it].listType == 0) "0" else ""
        }
    }

    /**
     * A row let go of its player (the screen's onPlayerDetached): it is stopped and
     * no longer counted as active.
     */
    fun stopPreview(player: IPCMediaPlayer) {
        if (!player.isInStopStatus()) player.stopPreview()
        activePlayers.remove(player)
    }

    /**
     * 添加播放器
     */
    fun addPlayer(player: IPCMediaPlayer) {
        // Tracked so that releasePlayers can stop and release it later.
        activePlayers.add(player)
    }

    /**
     * 获取特定位置的设备信息
     */
    fun getDeviceAt(position: Int): DeviceInfo2? {
        // Null for any position outside the current selection, including when no list has been
        // loaded.
        if (position !in selectedDeviceList.indices) {
            return null
        }
        return selectedDeviceList[position]
    }

    /**
     * 获取特定位置的封面图片
     */
    fun getCoverBitmap(position: Int): Bitmap? {
        if (position !in selectedDeviceList.indices) {
            return null
        }
        // A cached cover is returned first. Otherwise the cover is decoded synchronously on the
        // caller's thread and cached. Null results when the URL is empty or decoding fails.
        var deviceInfo = selectedDeviceList[position]
        val key = deviceInfo.devID + deviceInfo.channelID

        var coverBitmap = coverCache[key]
        if (coverBitmap != null) {
            return coverBitmap
        }

        val coverUrl =
            IPCPlayerManager.getDeviceCover(deviceInfo.devID, deviceInfo.channelID)
        if (!TextUtils.isEmpty(coverUrl)) {
            coverBitmap = PictureUtils.decodeSampledBitmapFromUrl(
                coverUrl, getWidth(),
                getHeight(), true
            )
            if (coverBitmap != null) {
                coverCache[key] = coverBitmap
                return coverBitmap
            }
        }
        return null
    }

    /**
     * 获取流量卡信息
     */
    fun getFlowCardInfo(position: Int): FlowCardInfoBean {
        // Falls back to an empty FlowCardInfoBean when the position is invalid, the cloud ID is
        // null or the lookup returns null.
        return getDeviceAt(position)?.cloudDeviceID?.let {
            ServiceLocator.accessServiceService().findFlowCardByDevId(it)
        } ?: FlowCardInfoBean()
    }

    /**
     * 获取流量卡状态
     */
    fun getFlowCardStatus(position: Int, isCardUsing: Boolean): Pair<Int, String> {
        // Status starts at 3 and changes only for listType 0 with isTPCard: 2 while the card is in
        // use. Otherwise, with remaining info and no cloud support, it is 0 if there is no warning
        // and remainingDay equals 0.0, else 1 if remainingDay <= 0 and 3 otherwise. Example:
        // remainingDay 0.0 gives 0 without a warning and 1 with one; 5.0 gives 3.
        var status: Int = 3
        // An invalid position yields status 3 with an empty supplier.
        val deviceInfo = getDeviceAt(position) ?: return Pair(status, "")
        val cloudDeviceID = deviceInfo.cloudDeviceID
        val flowCardInfo = getFlowCardInfo(position)
        val remainInfo = ServiceLocator.accessServiceService().getFlowCardRemainStatus(flowCardInfo)
        if (deviceInfo.listType == 0 && flowCardInfo.isTPCard) {
            if (isCardUsing) {
                status = 2
            } else if (remainInfo != null && !ServiceLocator.accessServiceService().isCloudSupported(cloudDeviceID)) {
                status = if (!remainInfo.isRemainingDayWarning
                    && remainInfo.remainingDay.compareTo(0.0) == 0
                ) {
                    0
                } else {
                    if (remainInfo.remainingDay <= 0.0) 1 else 3
                }
            }
        }
        return Pair(status, flowCardInfo.supplier)
    }

    /**
     * 根据设备ID查找索引
     */
    fun findIndexesByDevId(devID: String): IntArray {
        // Several channels of one device give several positions, all in selection order.
        return selectedDeviceList.mapIndexed { index, deviceInfo ->
            index.takeIf { TextUtils.equals(deviceInfo.devID, devID) }
        }.filterNotNull().toIntArray()
    }

    /**
     * 获取已选集合
     */
    fun getSelectedIndexSet(): HashSet<Int> {
        // The live set is returned, not a copy.
        return selectedIndexSet
    }

    /**
     * 获取所有选中的设备
     */
    fun getSelectedDevices(): List<DeviceInfo2> {
        return selectedDeviceList
    }

    /**
     * 获取全部设备
     */
    fun getAllDevices(): List<DeviceInfo2> {
        return deviceList
    }

    /**
     * 查找设备在原始列表中的位置
     */
    fun findIndexOfDevice(position: Int): Int? {
        val targetDevice = getDeviceAt(position) ?: return null
        // Maps a selection position to the first deviceList index with the same devID and channel.
        // That index is kept only if it falls inside the 64 visible entries; otherwise the result
        // is null.
        return deviceList.indices.find { index ->
            TextUtils.equals(deviceList[index].devID, targetDevice.devID) &&
                    deviceList[index].channelID == targetDevice.channelID
        }?.takeIf { it in 0..63 }
    }

    /**
     * 获取选择变更数据
     */
    fun getSelectionChangedData(): LiveData<Boolean> {
        return selectionChangedData
    }

    /**
     * 根据设备索引开始预览
     */
    fun startPreview(position: Int, player: IPCMediaPlayer) {
        // Checks run in order: enabled flag, share permission, then an async authorisation request
        // whose result either lets the player run or stops it with an error code.
        val deviceInfo = getDeviceAt(position) ?: return
        val deviceId = deviceInfo.devID
        val channelID = deviceInfo.channelID
        val listType = deviceInfo.listType

        // 已经停止预览，就不需要再次去请求预览数据
        if (!isPreviewEnabled(deviceId, channelID)) {
            return
        }

        val bean = ServiceLocator.accessShareService().getShareInfoForPlay(
            deviceInfo.cloudDeviceID, deviceInfo.channelID, false
        )
        // A device shared by others whose share bean reports isAuthorizedPasswordPermission is
        // marked disabled and never requested.
        if (deviceInfo.isShareFromOthers && bean?.isAuthorizedPasswordPermission == true) {
            setPreviewEnabled(deviceId, channelID, false)
            return
        }

        // 校验完成前不允许播放
        player.setAllowPlay(false)

        // 标记为不再重复发起预览
        setPreviewEnabled(deviceId, channelID, false)

        // The flag was cleared before this request, so repeat calls for the same channel return
        // early. Only the error branch below turns it back on; after success it stays off.
        RequestExecutor.executeRequestWithScope(
            scope = viewModelScope,
            request = {
                ServiceLocator.accessDeviceInfoServiceForPlay().getPresetCount(deviceId, listType)
            },
            callback = { displayErrorCode: Int ->
                var displayErrorCode = displayErrorCode
                if (displayErrorCode == 0) {
                    player.setAllowPlay(true)
                    ServiceLocator.accessDeviceSettingService().setDeviceAuthorized(true, deviceId)
                } else {
                    // -40401 becomes -600812 when no password is stored, otherwise -600806. -20506
                    // becomes -27001 (no longer shared) only for a device shared by others.
                    if (displayErrorCode == -40401) {
                        displayErrorCode = if (TextUtils.isEmpty(deviceInfo.password)) {
                            -600812
                        } else {
                            -600806
                        }
                        // 标记为未鉴权
                        ServiceLocator.accessDeviceSettingService().setDeviceAuthorized(false, deviceId)
                    } else if (displayErrorCode == -20506) {
                        if (deviceInfo.isShareFromOthers) {
                            displayErrorCode = -27001
                        }
                    }
                    player.stopPreview(displayErrorCode)
                    // Re-enabled after an error so a later startPreview can try again.
                    setPreviewEnabled(deviceId, channelID, true)
                }
            })
    }

    /**
     * 对设备进行认证
     */
    fun authenticateDevice(position: Int, password: String) {
        // The device ID, not the cloud ID, is what gets verified and marked, despite the local
        // name.
        val deviceInfo = getDeviceAt(position) ?: return
        val cloudDeviceID = deviceInfo.devID
        val channelId = deviceInfo.channelID
        val listType = deviceInfo.listType

        // Loading is shown right after the request is launched, and every callback path dismisses
        // it first.
        RequestExecutor.executeRequestWithScope(
            scope = viewModelScope,
            request = {
                ServiceLocator.accessDeviceSettingService().verifyDevicePassword(
                    cloudDeviceID,
                    channelId, listType, password, false
                )
            },
            callback = {
                // 停掉菊花圈
                updateBaseUIState(dismissLoading = true)
                if (it == 0) {
                    ServiceLocator.accessDeviceSettingService().setDeviceAuthorized(true, cloudDeviceID)
                    // Every selected position of this device is reported, so all of its channels
                    // can restart.
                    previewAuthData.value = Pair(true, findIndexesByDevId(cloudDeviceID))
                } else {
                    ServiceLocator.accessDeviceSettingService().setDeviceAuthorized(false, cloudDeviceID)
                    // Error -40401 posts (false, empty positions) for the screen to handle; any
                    // other error only shows its message as a toast.
                    if (it != -40401) {
                        updateBaseUIState(
                            showToastMsg = TPNetworkContext.getErrorMessage(it)
                        )
                    } else {
                        previewAuthData.value = Pair(false, IntArray(0))
                    }
                }
            })
        // 显示菊花圈
        updateBaseUIState(showLoadingMsg = "")
    }

    /**
     * 获取预览授权数据
     * 用于处理设备鉴权信息变更
     * 当设备认证状态改变时，该LiveData会发出通知
     * @return 一个标记设备认证状态的布尔值，表示位置的整型数组
     */
    fun getPreviewAuthData(): LiveData<Pair<Boolean, IntArray>> {
        return previewAuthData
    }

    /**
     * 唤醒定时器
     */
    inner class WakeUpTimer(
        private val position: Int,
        var remainingTime: Long
    ) {
        /**
         * Handle to the polling loop; isActive and cancel work through it.
         */
        var job: Job? = null
        val status: IPCAppBaseConstants.PlayerAllStatus = IPCAppBaseConstants.PlayerAllStatus()
        /**
         * Child of viewModelScope's Job, so clearing the ViewModel cancels the timer's coroutines;
         * the SupervisorJob keeps one failing child from cancelling the others.
         */
        val scope = CoroutineScope(SupervisorJob(viewModelScope.coroutineContext[Job]))
        /**
         * Becomes true once the device reports waking or a wake attempt has run; the countdown
         * moves only while it is true.
         */
        var running = false
        /**
         * Counts failed wake attempts for this timer; reaching 3 ends the wake-up.
         */
        var retryCount = 0

        init {
            // The timer's status object starts with channelStatus 0.
            status.channelStatus = 0
        }

        fun isActive(): Boolean {
            return job?.isActive ?: false
        }

        fun start() {
            // A second start while the loop runs is ignored.
            if (isActive()) {
                return
            }
            // Device data is read at start time, so the position must still be valid in the
            // selection.
            val deviceInfo = getDeviceAt(position) ?: return
            val deviceId = deviceInfo.devID
            val channelID = deviceInfo.channelID
            val listType = deviceInfo.listType
            var isScoping = false
            running = false
            // Every 500 ms the loop publishes the remaining seconds while running, starts a status
            // query if none is in flight, and counts down only once running; 15000 ms therefore
            // lasts about 30 ticks after waking starts.
            job = scope.launch(Dispatchers.Default) {
                while (remainingTime > 0) {
                    if (running) {
                        // 每隔500毫秒通知UI更新
                        status.wakeUpStatus = 1
                        // Whole seconds, truncated: 14500 ms shows 14.
                        status.wakeUpRemainTime = (remainingTime / 1000).toInt()
                        wakeUpStatusData.postValue(position)
                    }
                    // 上一次查询结束后才发起新的查询
                    if (!isScoping) {
                        // isScoping blocks overlapping queries; each path below either clears it
                        // or stops the timer.
                        scope.launch(Dispatchers.Default) {
                            isScoping = true
                            val lowPowerStatus =
                                TPDeviceInfoStorageContext.getLowPowerWakeUpStatus(
                                    deviceId, channelID, listType
                                )
                            if (running) {
                                isScoping = false
                            }
                            if (lowPowerStatus.errorCode == 0) {
                                // Status 2 ends the timer on the main thread. The containsKey
                                // check avoids stopping and notifying twice.
                                if (lowPowerStatus.lowPower.wakeupStatus.getStatusInt() == 2) {
                                    withContext(Dispatchers.Main) {
                                        if (wakeUpTimers.containsKey(position)) {
                                            stopWakeUpTimer(position)
                                            wakeUpStatusData.value = position
                                        }
                                    }
                                } else if (lowPowerStatus.lowPower.wakeupStatus.getStatusInt() == 1) {
                                    // 在唤醒中
                                    running = true
                                    isScoping = false
                                } else if (!running) {
                                    // 不在唤醒中，则唤醒
                                    var wakeResult: Int
                                    do {
                                        // Up to three attempts are made while results are neither
                                        // 0 nor -69603. Two failures followed by 0 leave
                                        // retryCount at 2 and the countdown running; three
                                        // failures stop the timer with wakeUpStatus 0.
                                        wakeResult = TPDeviceInfoStorageContext.wakeupLowPower(
                                            deviceId, channelID, listType
                                        )
                                        if (wakeResult != 0 && wakeResult != -69603) {
                                            retryCount++
                                        }
                                    } while (wakeResult != 0 && wakeResult != -69603 && retryCount < 3)
                                    running = true
                                    isScoping = false
                                    // 如果重试的次数为3次，那么就告知已唤醒失败
                                    if (retryCount == 3) {
                                        withContext(Dispatchers.Main) {
                                            stopWakeUpTimer(position)
                                            status.wakeUpStatus = 0
                                            wakeUpStatusData.value = position
                                        }
                                        return@launch
                                    }
                                }
                            } else {
                                // A failed query ends the timer only before waking has started;
                                // once running, the error is ignored and the loop continues.
                                if (!running) {
                                    withContext(Dispatchers.Main) {
                                        stopWakeUpTimer(position)
                                        wakeUpStatusData.value = position
                                    }
                                    return@launch
                                }
                            }
                        }
                    }
                    if (running) {
                        // The countdown moves only while the device is known to be waking.
                        remainingTime -= 500
                    }
                    delay(500)
                }
                // When time runs out this code is on a Default thread, hence postValue; the timer
                // is removed from the map before the final status is published.
                stopWakeUpTimer(position)
                status.wakeUpStatus = 0
                wakeUpStatusData.postValue(position)
            }
        }

        fun cancel() {
            // Clearing job makes isActive false, so start can launch a fresh loop.
            job?.cancel()
            job = null
        }
    }

    /**
     * 取消唤醒定时器
     */
    fun stopWakeUpTimer(position: Int? = null) {
        // With no position every timer is stopped; iterating a ConcurrentHashMap while removing
        // entries does not throw.
        if (position != null) {
            if (wakeUpTimers.containsKey(position)) {
                wakeUpTimers[position]?.cancel()
                wakeUpTimers.remove(position)
            }
        } else {
            wakeUpTimers.forEach {
                stopWakeUpTimer(it.key)
            }
        }
    }
}
