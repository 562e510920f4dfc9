package devicelist

import android.annotation.SuppressLint

import app.devicelist.putAlarmConfig
import app.devicelist.putMaskedAlarmConfig

import app.common.HomeTab

import app.devicelist2.NVRMediaUploadManager

import callback.LoadingCallback

import callbacks.RequestExecutor
import callbacks.ResponseHandler

import channel.adapter.ShareInfoCache

import com.jaltatia.deviceinfoliststorage.LoadDevListCallBack
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.AlarmConfig
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.GroupOrderTag
import com.jaltatia.devicelistmanagerexport.bean.LightGroupMember
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tpnetworkutil.TPNetworkContext

import devicelist.callback.OrderUpdateCallback

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

import startup.AppStartupRecorder

/**
 * 设备列表管理器实现类
 */
class DeviceListManagerImpl private constructor() : DeviceListManager {
    /**
     * 账号变化监听器
     *
     * 云端账号可用时刷新账号信息并重新获取设备数量；
     * 否则清除账号相关数据并加载本地设备列表
     */
    inner class AccountChangeListener : OrderUpdateCallback {
        override fun onAccountChanged(isCloudEnabled: Boolean, account: String, token: String) {
            // The list is reset before either branch, so neither cloud nor local data from the
            // previous account survives the switch.
            resetDeviceList()
            if (isCloudEnabled) {
                onUserChanged(account)
                AppStartupRecorder.resetAppStartup()
                setAccountId(getAccountId())
                setAccountToken(getCloudToken())
                ServiceLocator.accessDevInfoServiceForList().refreshDeviceList(6)
                fetchDeviceCount(true, null)
            } else {
                // Remote devices are invalidated before the local list is reloaded from cache, so
                // stale cloud entries are not shown.
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                devReqLoadLocalList(getCoroutineScope(), true)
                ShareInfoCache.clearCache()
                clearAccountData()
                NVRMediaUploadManager.resetRunningTasks()
            }
        }
    }


    override suspend fun getHomeDeviceIdList(homeId: String): List<String> {
        val str = fetchDeviceDescription(homeId)
        val arrayList = ArrayList<String>()
        val loadDeviceGroupWithDefaultResponse =
            loadDeviceGroupWithDefault(str, homeId, null, -1)
        // Any nonzero result code yields an empty list rather than an error.
        if (loadDeviceGroupWithDefaultResponse.first == 0) {
            val filteredList: ArrayList<DeviceListBean> = ArrayList()
            for (next in loadDeviceGroupWithDefaultResponse.second) {
                // Only beans whose isDissociate is exactly false are dropped.
                if (next.isDissociate != false) {
                    filteredList.add(next)
                }
            }
            for (bean in filteredList) {
                arrayList.add(bean.deviceId)
            }
        }
        return arrayList
    }


    /**
     * 获取第一个设备的索引信息
     *
     * @param groupId 索引列表类型
     * @return 第一个设备的索引信息，如果列表为空则返回空的 DevIndex
     */
    private fun getFirstDevIndex(groupId: Int): DevIndex {
        val devIndexList = getDevIndexList(groupId)
        return if (!devIndexList.isEmpty()) {
            devIndexList.first()
        } else {
            // An empty list yields a placeholder with empty ids and channel -1, never null.
            DevIndex("", -1, "")
        }
    }

    /**
     * 设置设备列表Beans
     *
     * @param list 设备列表Beans
     */
    fun setDeviceListBeans(list: List<DeviceListBean>) {
        // Clear and addAll run under the list's own lock, so readers synchronizing on it never see
        // a half-filled list.
        synchronized(deviceListBeans) {
            deviceListBeans.clear()
            deviceListBeans.addAll(list)
        }
    }

    /**
     * 设置设备值
     *
     * @param scope 协程作用域
     * @param devID 设备ID
     * @param i 请求参数
     * @param callback 结果回调
     */
    override fun setDeviceValue(
        scope: CoroutineScope,
        devID: String,
        i: Int,
        callback: ResponseHandler<Int>
    ) {
        // onRequest fires on the caller's thread before the IO work starts.
        callback.onRequest()
        scope.launch(Dispatchers.IO) {

            GetShoutVolumeCoroutine(   devID,   i,   callback)
        }
    }

    /**
     * 获取设备列表
     *
     * @param i 列表类型（0 或 1）
     * @param entranceType 入口类型
     * @return 设备列表，如果 i 不是 0 或 1 则返回空列表
     */
    override fun fetchDeviceList(i: Int, entranceType: HomeTab): MutableList<DeviceForList> {
        return when (i) {
            0 -> {
                // Mode 0 returns a copy, so callers may modify it freely.
                val devices = deviceList[getDeviceCloudId()]
                // 返回副本
                ArrayList(devices ?: ArrayList())
            }

            1 -> {
                when (entranceType) {
                    // Mode 1 returns the shared list itself, and changes made by the caller affect
                    // this manager.
                    HomeTab.Mine -> {
                        mineDeviceList
                    }
                    else -> discoveryDeviceList
                }
            }
            else -> ArrayList()
        }
    }

    /**
     * 获取设备索引信息
     *
     * @param position 索引位置
     * @param cameraDndAlarmType 索引列表类型
     * @return 设备索引信息，如果索引无效则返回 null
     */
    override fun getDevIndex(position: Int,  cameraDndAlarmType: Int): DevIndex? {
        val devIndexList = getDevIndexList(cameraDndAlarmType)
        var devIndex: DevIndex? = null
        // Out-of-range or negative positions return null instead of throwing.
        if (!devIndexList.isEmpty() && position < devIndexList.size && position >= 0) {
            devIndex = devIndexList[position]
        }
        return devIndex
    }


    /**
     * 检查是否有任何成员在线
     *
     * @param list 成员列表
     * @return 如果有任何成员在线返回true，否则返回false
     */
    @SuppressLint("NewApi")
    private fun hasOnlineMember(list: List<LightGroupMember>): Boolean {
        for (lightMemberBean in list) {
            if (lightMemberBean.online) {
                return true
            }
        }
        return false
    }

    /**
     * 应用报警配置到设备和通道
     *
     * @param deviceForList 设备信息
     * @param channelMask 通道掩码字符串
     * @param alarmType 报警配置类型
     * @param config 报警配置
     */
    fun applyAlarmConfig(
        deviceForList: DeviceForList,
        channelMask: String?,
        alarmType: String,
        config: AlarmConfig?
    ) {
        if (config != null) {
            putAlarmConfig(deviceForList, alarmType, config)
        }
        // Devices that are neither NVR nor multi-sensor only get the device-level config above.
        if (!(deviceForList.isNVR || deviceForList.isSupportMultiSensor)) {
            return
        }
        // Per-channel configs are applied only when the mask is absent or exactly one character
        // per channel. A mask of any other length leaves the channels untouched.
        if (channelMask == null || deviceForList.getMaxChannelNumber() == channelMask.length) {
            val maxChannelNumber: Int = deviceForList.getMaxChannelNumber()
            val channelList: MutableList<ChannelForList?> = deviceForList.getChannelList()
            // With no mask, every channel receives the config at the bit index it would have in a
            // mask (maxChannelNumber - channelID - 1). A null config changes nothing.
            if (channelMask == null) {
                if (config != null) {
                    for (next in channelList) {
                        putMaskedAlarmConfig(
                            next!!,
                            alarmType,
                            (maxChannelNumber - next.channelID) - 1,
                            config
                        )
                    }
                    return
                }
                return
            }
            for (i in 0 until maxChannelNumber) {
                // The mask is read right to left, so its last character is channel 0. With
                // maxChannelNumber 4 and mask "0101", channels 0 and 2 get the config at bit
                // indexes 3 and 1.
                val bitIndex = (maxChannelNumber - 1) - i
                if (channelMask[bitIndex] == '1') {
                    val channel =
                        channelList.firstOrNull { it?.channelID == i }
                    if (channel != null && config != null) {
                        putMaskedAlarmConfig(channel, alarmType, bitIndex, config)
                    }
                }
            }
        }
    }

    /**
     * 获取设备在索引列表中的位置
     *
     * @param cloudDeviceID 云设备ID
     * @param deviceInfoID 通道ID
     * @param groupID 分组ID
     * @param devType 索引列表类型，非0时分组ID固定为"0"
     * @return 设备索引位置，如果设备不存在则返回 -1
     */
    override fun getDeviceStatusCode(
        cloudDeviceID: String,
        deviceInfoID: Int,
        groupID: String,
        devType: Int
    ): Int {
        val devIndexList = getDevIndexList(devType)
        return devIndexList.indexOf(
            DevIndex(
                cloudDeviceID,
                deviceInfoID,
                if (devType != 0) "0" else groupID
            )
        )
    }


    /**
     * 添加家庭分组
     *
     * @param groupName 分组名称
     * @param callback 响应回调
     */
    override fun fetchDeviceSummary(groupName: String, callback: ResponseHandler<String>) {
        val jsonObject = JSONObject()
        val groupTagObject = JSONObject()
        groupTagObject.put(
            "name",
            groupName
        )
        // Top-level home groups use parent "-1" and level 20.
        groupTagObject.put("pGroupId", "-1")
        groupTagObject.put("level", 20)
        jsonObject.put(
            "groupTag",
            groupTagObject
        )
        RequestExecutor.executeRequest(
            null,
            AddHomeGroupCoroutine(
                jsonObject,
                this, groupName
            ),
            PassThroughResultForwarder(callback),
            AddHomeFailureHandler(callback),
            null
        )
    }

    /**
     * 添加分组，父分组ID不为空时作为其子分组
     *
     * @param groupName 分组名称
     * @param pGroupId 父分组ID
     * @param callback 响应回调
     */
    override fun fetchDeviceAttribute(
        groupName: String, pGroupId: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        val jsonObject = JSONObject()
        val deviceGroupTagFilter = JSONObject()
        deviceGroupTagFilter.put("name", groupName)
        // An empty pGroupId sends only the name, with no parent or level.
        if (pGroupId != "") {
            deviceGroupTagFilter.put("pGroupId", pGroupId)
            deviceGroupTagFilter.put("level", 10)
        }
        jsonObject.put(
            "groupTag",
            deviceGroupTagFilter
        )
        val requestExecutor = RequestExecutor
        val requestBlock = AddDeviceGroupCoroutine(
            jsonObject,
            this, pGroupId, groupName
        )
        requestExecutor.executeRequest(
            null,
            requestBlock,
            CloudRequestResultHandler(callback),
            CloudAddGroupFailureHandler(callback),
            null
        )
    }

    
    /**
     * 计算已开启的在线成员数量
     *
     * @param list 成员列表
     * @return 已开启的在线成员数量
     */
    private fun countOnlineMembersOn(list: List<LightGroupMember>): Int {
        var count = 0
        for (lightMemberBean in list) {
            // A member counts only when it is online and its onoff is the string "1".
            if (lightMemberBean.online && lightMemberBean.onoff == "1") {
                count++
            }
        }
        return count
    }

    /**
     * 分批更新设备顺序（递归版本，每次最多5个）
     *
     * @param deviceIds 设备ID列表
     * @param groupTags 分组标签列表
     * @param startIndex 起始索引
     * @return 错误码（0表示成功）
     */
    private suspend fun updateDeviceOrderByIndex(
        deviceIds: List<String>,
        groupTags: List<GroupOrderTag>,
        startIndex: Int
    ): Int {
        // An empty list, or having gone past the end, counts as success and sends nothing.
        if (startIndex >= deviceIds.size) {
            return 0
        }
        
        // 单次请求最多更新5个设备顺序
        val batchSize = deviceIds.size - startIndex
        // Batches hold at most 5 devices. For 12 ids the batches are 0-4, 5-9 and 10-11, which
        // makes three requests.
        val actualSize = when {
            batchSize >= 5 -> 5
            else -> batchSize
        }
        
        val deviceArray = JSONArray()
        
        // 构建设备列表JSON数组
        for (i in startIndex until startIndex + actualSize) {
            val devAttributeJSONObject = JSONObject()
            
            // 虚拟设备使用uuid，其它设备使用deviceId
            val deviceForList = deviceList[getDeviceCloudId()]?.firstOrNull { it.cloudDeviceID == deviceIds[i] }
            val deviceObject = when {
                deviceForList == null -> devAttributeJSONObject.put("deviceId", deviceIds[i])
                deviceForList.isVirtualDevice -> devAttributeJSONObject.put("uuid", deviceIds[i])
                else -> devAttributeJSONObject.put("deviceId", deviceIds[i])
            } ?: devAttributeJSONObject.put("deviceId", deviceIds[i])
            
            // groupTags is read at the same index as deviceIds, so it must be at least as long.
            val groupOrderTag = groupTags[i]
            val groupArray = JSONArray()
            val groupTagJSONObject = JSONObject()
            groupTagJSONObject.put("groupId", groupOrderTag.groupId)
            
            val orderUpdateJSONObject = JSONObject()
            orderUpdateJSONObject.put("afterDeviceId", groupOrderTag.orderUpdate.afterDeviceId)
            groupTagJSONObject.put("orderUpdate", orderUpdateJSONObject)
            
            groupArray.put(groupTagJSONObject)
            val devTagJSONObject = JSONObject()
            devTagJSONObject.put("group", groupArray)
            deviceObject.put("devTag", devTagJSONObject)
            deviceArray.put(deviceObject)
        }
        
        val jsonObject = JSONObject()
        jsonObject.put("deviceList", deviceArray)
        
        val body = jsonObject.toString()
        val submitCloudRequestWithSubUrl = TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            "updateDeviceTag",
            body
        )
        
        // The first failing batch stops the run and its code is returned. Batches sent before it
        // are not rolled back.
        return if (submitCloudRequestWithSubUrl.first != 0) {
            // 更新失败，直接返回此错误码
            submitCloudRequestWithSubUrl.first
        } else {
            // 递归更新下一批设备
            updateDeviceOrderByIndex(deviceIds, groupTags, startIndex + actualSize)
        }
    }

    /**
     * 删除NVR通道
     *
     * @param scope 协程作用域
     * @param devID 设备ID
     * @param reqSource 请求来源
     * @param channelID 通道ID
     * @param callback 加载回调
     */
    override fun devReqNVRDelChannel(
        scope: CoroutineScope,
        devID: String,
        reqSource: Int,
        channelID: Int,
        callback: LoadingCallback
    ) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            val devResponse = fetchDevResponse(devID, reqSource, channelID)
            if (devResponse.error == 0) {
                val deviceForPlay =
                    ServiceLocator.accessDeviceInfoServiceForPlay()
                        .getDevice(devID, channelID, reqSource)
                TPDeviceInfoStorageContext.deleteChannelClearCapability(
                    devID, channelID,
                    reqSource
                )
                // On a strict NVR with multiple sensors, the other sensor channels of the same
                // device are cleared as well. When sensorIds is null or empty, the whole device is
                // refreshed instead.
                if (deviceForPlay.isStrictNVRDevice && deviceForPlay.isSupportMultiSensor) {
                    deviceForPlay.sensorIds?.takeIf { it.isNotEmpty() }?.forEach { otherChannelID ->
                        if (otherChannelID != channelID) {
                            TPDeviceInfoStorageContext.deleteChannelClearCapability(
                                devID,
                                otherChannelID,
                                reqSource
                            )
                        }
                    } ?: ServiceLocator.accessDevInfoServiceForList().refreshDevice(devID, reqSource)
                }
            }

            // The callback runs on the main thread whether or not the deletion succeeded.
            withContext(Dispatchers.Main) {
                DevReqFinishCoroutine(callback, devResponse)
            }
        }
    }


    /**
     * 获取当前账号的分组设备列表
     *
     * @return 设备列表
     */
    override fun getAllDevices(): MutableList<DeviceForList> {
        // A missing entry for the current account yields a new empty list, which is not stored.
        return deviceListByGroup[getDeviceCloudId()] ?: ArrayList()
    }

    /**
     * 将设备移出分组
     *
     * @param coroutineScope 协程作用域
     * @param deviceList 设备列表
     * @param groupID 设备组ID
     * @param callback 响应回调
     */
    override fun requestDeviceSyncList(
        coroutineScope: CoroutineScope,
        deviceList: List<DeviceForList>,
        groupID: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()

        // The handler is part of the launch context, so an exception thrown while moving devices
        // is routed to it instead of the scope's default handling.
        val moveDevException =  MoveDevicesExceptionHandler(
            CoroutineExceptionHandler.Key,
            coroutineScope,
            callback
        )

        coroutineScope.launch(
            Dispatchers.IO + moveDevException
        ) {
            MoveOutFromGroupCoroutine(deviceList,this@DeviceListManagerImpl,groupID,callback)
        }
    }

    /**
     * 加载本地设备列表
     *
     * @param coroutineScope 协程作用域
     * @param isUseCache 是否使用缓存
     * @param devListLoadCallBack 加载回调
     */
    override fun devReqLoadLocalList(
        coroutineScope: CoroutineScope,
        isUseCache: Boolean,
        devListLoadCallBack:LoadDevListCallBack?
    ) {
        coroutineScope.launch(Dispatchers.IO) {
            val devIndexes = getDevIndexes()
            // This is treated as a first load only when the cache is used and no grouped devices
            // are held yet.
            val isFirstLoad = isUseCache && getGroupedDevices().isEmpty()
            val loadDevListCallBack = DevListLoadCallback(
                this@DeviceListManagerImpl,
                isUseCache,
                isFirstLoad,
                devListLoadCallBack
            )

            TPDeviceInfoStorageContext.loadLocalList(1, loadDevListCallBack,devIndexes)
        }

    }


    private fun addBatteryDoorbell(
        list: ArrayList<DevIndex>,
        deviceForList: DeviceForList,
        groupID: String
    ) {
        // Only IPC battery doorbells are added, with channel -1 meaning the device itself.
        if (deviceForList.isIPC) {
            if (deviceForList.isBatteryDoorbell) {
                list.add(
                    DevIndex(
                        deviceForList.devID,
                        -1,
                        groupID
                    )
                )
            }
        }
    }
    private fun getScope(): CoroutineScope {
        // The scope is created lazily under the lock so concurrent callers share one MainScope.
        synchronized(lock) {
            return coroutineScope ?: MainScope()
                .also { coroutineScope = it }
        }
    }

    /**
     * 设置设备状态码
     *
     * @param cloudDeviceID 云设备ID
     * @param deviceInfoID 通道ID
     * @param devID 状态码
     */
    override fun setDeviceStatusCode(cloudDeviceID: String, deviceInfoID: Int, devID: Int) {
        ServiceLocator.accessDeviceSettingService().setDeviceStatusCode(cloudDeviceID, deviceInfoID,devID)
    }

    companion object : BaseSingletonCompanion<DeviceListManagerImpl>() {
        override fun constructInstance(): DeviceListManagerImpl {
            return DeviceListManagerImpl()
        }
    }
}
