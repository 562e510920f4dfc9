package devicelist

import android.annotation.SuppressLint
import callback.LoadingCallback
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DevShareInfoForPipeManager
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.LightGroupMember
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.jaltatia.devicelistmanagerexport.bean.RouterHyfiScanExt
import com.jaltatia.devicelistmanagerexport.bean.StartNetworkSpeakerAuditionResponse
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import app.common.HomeTab
import deviceutil.getChannelListInGroup
import deviceutil.getGroupIdList
import deviceutil.getSortedChannels
import deviceutil.putCloudInfo
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import devicelist.callback.OrderUpdateCallback
import ri.z_2
import channel.adapter.ShareInfoCache
import startup.AppStartupRecorder
import app.ids2.LoadingState
import kotlin.collections.CollectionsKt as v_2
import app.devicelist2.NVRMediaUploadManager

class DeviceListManagerImpl(
) : DeviceListManager {

    override fun requestDeviceLocation(
        coroutineScope: CoroutineScope,
        deviceList: List<DeviceForList>,
        dstGroupID: String,
        callback: ResponseHandler<String?>
    ) {
        // The caller is told the request started before the IO work is launched.
        callback.onRequest()
        // 协程异常处理
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
            CoroutineErrorHandlerForReport(coroutineScope, callback).handleCoroutineError(
                throwable
            )
        }
        // An exception thrown in the coroutine is passed to the error handler together with the
        // same callback, so the caller is told about the failure.
        coroutineScope.launch(Dispatchers.IO + coroutineExceptionHandler) {
            MoveDevicesFromGroupCoroutine(
                deviceList,
                dstGroupID,
                this@DeviceListManagerImpl,
                callback
            )
        }
    }

    val pendingDevIndexList: ArrayList<DevIndex> = ArrayList()
    var loadingState: LoadingState = LoadingState.NO_LOADING
    /**
     * Reading any of these lateinit fields before it is assigned throws
     * UninitializedPropertyAccessException; the getters below read them without checking.
     */
    lateinit var deviceList: List<DeviceForList>
    lateinit var homeList: List<HomeBean>
    lateinit var deviceListMap: ConcurrentHashMap<String, MutableList<DeviceForList>>
    lateinit var sharedDevicesByGroup: ConcurrentHashMap<String, MutableList<DeviceForList>>
    lateinit var deviceListByGroupTemp: ConcurrentHashMap<String, MutableList<DeviceForList>>
    lateinit var cloudDevicesByKey: ConcurrentHashMap<String, MutableList<DeviceForList>>
    lateinit var speakerInfos: List<NetworkSpeakerInfoBean>
    lateinit var accountToken: String
    lateinit var curDefaultGroupId: String
    lateinit var deviceListBeans: ArrayList<DeviceListBean>
    lateinit var deviceListBeans2: List<DeviceListBean>
    lateinit var groupNameMap: ConcurrentHashMap<String, String>
    lateinit var loginListener: OrderUpdateCallback
    lateinit var lightSceneMap: ConcurrentHashMap<String, MutableList<LightSceneBean>>
    lateinit var channelIdListMap: ConcurrentHashMap<String, MutableList<String>>
    lateinit var callbackMap: MutableMap<String, MutableList<Job>>

    override fun getHomeBeans(): List<HomeBean> {
        // The copy is made under the homeList lock, and callers get a new ArrayList, so changes
        // they make to it do not reach homeList.
        val synchronizedList: MutableList<HomeBean> = synchronized(
            homeList
        ) {
            ArrayList<HomeBean>().apply {
                addAll(homeList)
            }
        }
        return synchronizedList
    }

    override fun getCurrentUserId(): String? {
        return accountToken
    }

    @SuppressLint("NewApi")
    override suspend fun fetchLightGroups(groupId: String?): List<GroupBean> {
        val synchronizedList: MutableList<GroupBean> = mutableListOf()
        val groupResult =
            requestGroupList(
                "",
                groupId
            )

        // A result code other than 0 returns an empty list.
        if (groupResult.first == 0) {
            synchronizedList.run {
                for (deviceGroup in groupResult.second) {
                    val activeMode =
                        deviceGroup.groupTag.activeMode ?: 1
                    val groupBean = GroupBean(
                        deviceGroup.groupId,
                        deviceGroup.identity,
                        deviceGroup.pGroupId,
                        deviceGroup.groupTag.name,
                        activeMode,
                        -1,
                        true
                    )
                    // The current default group goes first; the others keep the order the request
                    // returned them in.
                    if (deviceGroup.groupId == getDeviceCloudId()) {
                        this.add(0, groupBean)
                    } else {
                        this.add(groupBean)
                    }
                }
            }
        }

        return synchronizedList
    }

    @SuppressLint("NewApi")
    fun addPreviewDevIndexes(
        arrayList: ArrayList<DevIndex>, deviceForList: DeviceForList, groupId: String
    ) {
        // Only devices with normal preview add indexes. NVRs add their active channels in sorted
        // order; multi-sensor devices add every channel; other devices add one index with channel
        // -1.
        if (deviceForList.isSupportNormalPreview) {
            if (deviceForList.isNVR) {
                getSortedChannels(deviceForList, getChannelListInGroup(
                    deviceForList,
                    groupId
                )).also {
                    for (channelForList in it) {
                        if (channelForList.isActive) {
                            arrayList.add(
                                DevIndex(
                                    deviceForList.devID,
                                    channelForList.channelID,
                                    groupId
                                )
                            )
                        }
                    }
                }
            } else if (deviceForList.isSupportMultiSensor) {
                for (channelForList in deviceForList.channelList) {
                    arrayList.add(
                        DevIndex(
                            deviceForList.devID, channelForList.channelID, groupId
                        )
                    )
                }
            } else {
                arrayList.add(DevIndex(deviceForList.devID, -1, groupId))
            }
        }
    }

    fun countSmartRelayMembers(lightGroupMember: List<LightGroupMember>): Int {
        val smartLightMembers = mutableListOf<LightGroupMember>()
        for (member in lightGroupMember) {
            // With no list for the current group, every member is skipped and the count is 0; a
            // member listed twice is counted twice.
            val smartRelays = deviceListByGroupTemp[getDeviceCloudId()] ?: continue
            if (smartRelays.firstOrNull { it.deviceUuid == member.uuid }?.isSmartRelay == true) {
                smartLightMembers.add(member)
            }
        }
        return smartLightMembers.size
    }

    @SuppressLint("NewApi")
    fun refreshDeviceInfoList(list: List<DeviceListBean>) {
        // The deviceListMap lock is held for the whole loop, and only devices in the current
        // group, matched by cloud device id, are updated; beans with no match are skipped.
        synchronized(deviceListMap) {
            val devices = deviceListMap[getDeviceCloudId()]
            if (devices != null) {
                for (deviceListBean in list) {
                    val devForList = devices.firstOrNull { it.cloudDeviceID == deviceListBean.deviceId }
                    if (devForList != null) {
                        ServiceLocator.accessDevInfoServiceForList().updateDeviceInfo(
                            devForList,
                            0
                        )
                        replaceChannelInLists(devForList)
                    }
                }
            }
        }
    }

    override fun getDeviceCache(): OrderUpdateCallback {
        return loginListener
    }

    @SuppressLint("NewApi")
    override fun getSpeakerInfoList(): List<NetworkSpeakerInfoBean?>? {
        // A new list is returned, so callers that change it leave speakerInfos as it was.
        val speakerInfoList = mutableListOf<NetworkSpeakerInfoBean?>()
        for (speakerInfo in speakerInfos) {
            speakerInfoList.add(speakerInfo)
        }

        return speakerInfoList
    }


    override fun isDeviceSupported(deviceForList: DeviceForList): Boolean {
        // Only battery doorbells qualify, and only when forced initialization is supported and the
        // device is not yet isBatteryDoorbellInitiatized.
        if (!deviceForList.isBatteryDoorbell) {
            return false
        } else {
            val deviceInfo = ServiceLocator.accessDeviceSettingService().getDoorbellCapability(
                deviceForList.devID, deviceForList.listType, deviceForList.channelID
            )
            val device = getDeviceListManager().getDeviceByIdAndType(
                deviceForList.deviceID, deviceForList.listType
            )
            return deviceInfo.isSupportForceInitialize && !device.isBatteryDoorbellInitiatized
        }
    }

    fun addDeviceCallback(deviceId: String, callback: Job) {
        val customCallbacks =
            callbackMap[deviceId]
        // The first job for a device creates its list; later jobs are appended.
        if (customCallbacks == null) {
            val callbacks =
                ArrayList<Job>()
            callbacks.add(callback)
            callbackMap[deviceId] = callbacks
        } else customCallbacks.add(callback)
    }

    fun getGroupIdOrDefault(str: String): String {
        // An empty group id falls back to findMyFamilyGroupId().
        return if (str.isEmpty()) findMyFamilyGroupId() else str
    }

    @SuppressLint("NewApi")
    fun uploadSharedDevices() {
        // The share cache is refreshed first so that the lookups below read current share info.
        ShareInfoCache.refresh()
        val sharedDevices = ArrayList<DevShareInfoForPipeManager>()
        // The whole loop holds the deviceListBeans2 lock; the upload below runs after the lock is
        // released.
        synchronized(deviceListBeans2) {
            for (deviceListBean in deviceListBeans2) {
                val deviceType = deviceListBean.type
                // Entries whose type contains DEV_GROUP or VIR_DEV are skipped; a null type is
                // kept.
                if (deviceType?.contains("DEV_GROUP") != true && deviceType?.contains("VIR_DEV") != true) {
                    val deviceId = deviceListBean.deviceId
                    val deviceMac = deviceListBean.mac
                    val shareInfo = ShareInfoCache.findShareInfoForDevice(
                        deviceId, -1, 0
                    )
                    val isOnlyShare = shareInfo?.isShareFromOthers ?: false
                    val deviceForList = getDeviceByChannel(
                        deviceListBean.deviceId, -1, 0
                    )
                    val deviceTagGroup = v_2.O(deviceListBean.devTag.group)
                    // With no parsed group tag, an empty channel bitmap is used.
                    val channelBitmap = deviceTagGroup?.channelBitmap ?: ""
                    val devShareInfoForPipeManager =
                        DevShareInfoForPipeManager(
                            isOnlyShare,
                            deviceId,
                            deviceMac,
                            getShareListJson(
                                deviceForList,
                                channelBitmap
                            ),
                            getShareInfoJson(
                                deviceForList,
                                channelBitmap
                            ),
                            deviceForList.audioPermissionStr
                        )
                    sharedDevices.add(devShareInfoForPipeManager)
                }
            }
        }
        TPDeviceInfoStorageContext.updateShareInfoForPipeManager(
            sharedDevices, false
        )
    }

    override fun setDeviceNote(mac: String, hostAccount: String) {
        // Only devices in the current group are searched, by MAC; with no match nothing is
        // updated.
        val devices = deviceListMap[getDeviceCloudId()]
        if (devices != null) {
            val devForList = devices.firstOrNull { it.mac == mac }
            if (devForList != null) {
                ServiceLocator.accessDepositService().updateHostAccount(
                    devForList.cloudDeviceID, hostAccount
                )
            }
        }
    }

    /**
     * The current default group id also serves as the key for the active group's lists in the maps
     * above.
     */
    override fun getDeviceCloudId(): String {
        return curDefaultGroupId
    }

    override fun requestSpeakerInfo(
        scope: CoroutineScope,
        devID: String,
        i: Int,
        callback: ResponseHandler<List<NetworkSpeakerInfoBean>?>
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            GetNetworkSpeakerInfoCoroutine(
                devID, i, this@DeviceListManagerImpl, callback
            )
        }
    }

    fun addRobotDevIndex(
        devIndexes: ArrayList<DevIndex>,
        deviceForList: DeviceForList,
        groupId: String
    ) {
        if (deviceForList.isRobot) {
            devIndexes.add(DevIndex(deviceForList.devID, -1, groupId))
        }
    }

    @SuppressLint("NewApi")
    fun scanRouterHyfiExts(
        devType: Int, scope: CoroutineScope, callback: (DeviceForList, ArrayList<RouterHyfiScanExt>) -> Unit
    ) {
        val deviceList = if (devType == 1) {
            getDevicesByType(1)
        } else {
            fetchDeviceList(0, HomeTab.Mine)
        }

        val filteredDevices = deviceList.let {
            ArrayList<DeviceForList>().apply {
                for (device in it) {
                    // Only online cloud routers with mesh but without Mesh3 and with fewer than 7
                    // extensions are scanned.
                    if (device.isCloudRouter
                        && !device.isSupportMesh3
                        && device.routerHyfiExtList.size < 7
                        && device.isSupportMesh
                        && device.isOnline
                    ) {
                        add(device)
                    }
                }
            }
        }

        val scanDevices = v_2.w0(filteredDevices)

        for (device in scanDevices) {
            // Type 1 sends the bare hyfi scan_ext request; other types wrap the same request with
            // the device's cloud id. Both go to the device's ip and token.
            val command = if (devType == 1) {
                "{\"method\": \"do\", \"hyfi\":{\"scan_ext\": \"null\"}}"
            } else {
                "{\"deviceId\": \"" + device.cloudDeviceID + "\", \"requestData\": " + "{\"method\": \"do\", \"hyfi\":{\"scan_ext\": \"null\"}}}"
            }
            // All scan requests are sent before the coroutine that collects results starts.
            requestChannelInfoWithDefault(this, devType, command, device.ip, device.token)
        }

        val countDownTimer = z_2.f(2000L, 2000L)
        val timeoutCount = fi.v_2()

        scope.launch(Dispatchers.IO) {
            RouterHyfiScanCoroutine(
                countDownTimer,
                timeoutCount,
                scanDevices,
                devType,
                this@DeviceListManagerImpl,
                callback
            )
        }
    }
    fun updateDeviceFromBean(
        bean: DeviceListBean,
        device: DeviceForList,
        isOnline: Boolean,
        isFirst: Boolean
    ) {
        val groupIdList = getGroupIdList(device)
        val type = bean.type
        // A null type, user icon or custom type in the bean keeps the device's current value
        // rather than clearing it.
        if (type != null) {
            device.setDeviceType(type)
        }
        val userIcon = bean.userIcon
        if (userIcon != null) {
            device.userIcon = userIcon
        }
        val customType = bean.customType
        if (customType != null) {
            device.setCustomType(customType)
        }

        // The group list is rebuilt from the bean on every update, so a group the device has left
        // does not stay in it; each group tag below adds the device once, so a device in three
        // groups lands in three group lists.
        groupIdList.clear()

        for (groupTag in bean.devTag.group) {
            groupIdList.add(groupTag.groupId)

            // With isOnline set, the online flag comes from the bean; otherwise the tag's
            // displayType is copied from the cached bean with the same device and group, falling
            // back to 0, which changes the bean's group tag in place.
            if (isOnline) {
                device.setIsOnline(bean.online)
            } else {
                val existingBean = synchronized(deviceListBeans) {
                    deviceListBeans
                        .find { it.deviceId == device.cloudDeviceID }
                        ?.devTag?.group
                        ?.find { it.groupId == groupTag.groupId }
                }
                groupTag.displayType = existingBean?.displayType ?: 0
            }

            // Cloud info for this group is stored before the alarm config and NVR channels are
            // applied for the same group id.
            val deviceOfCloud = buildDeviceOfCloud(bean.deviceId, groupTag, bean)
            device.putCloudInfo(groupTag.groupId, deviceOfCloud)
            applyAlarmConfig(device, groupTag.channelBitmap, groupTag.groupId, groupTag.alarmConfig)

            if (device.isNVR) {
                updateChannels(device, groupTag.channelBitmap, groupTag.groupId)
            }

            val isSmartLightPhysical = bean.deviceType == "IOT.SMARTLIGHT"
                    && (bean.type?.contains("VIR_DEV") != true)
            val isPanelSwitchVirtual = bean.deviceType == "IOT.PANELSWITCH"
                    && (bean.type?.contains("VIR_DEV") == true)
            val isDissociatedVirtualLightOrRelay = bean.isDissociate == false
                    && (bean.deviceType == "IOT.SMARTLIGHT"
                    || bean.deviceType == "IOT.SMARTRELAY")
                    && (bean.type?.contains("VIR_DEV") == true)

            // A dissociated device goes into the group's main list, at the front when isFirst is
            // set; if the group has no list yet, the ?.add call drops the device without creating
            // one.
            if (bean.isDissociate == true && !isSmartLightPhysical && !isPanelSwitchVirtual) {
                if (isFirst) {
                    deviceListMap[groupTag.groupId]?.add(0, device)
                } else {
                    deviceListMap[groupTag.groupId]?.add(device)
                }
            } else if (isPanelSwitchVirtual) {
                val existingDeviceList = sharedDevicesByGroup[groupTag.groupId]
                if (existingDeviceList != null) {
                    existingDeviceList.add(device)
                } else {
                    val newDeviceList = ArrayList<DeviceForList>().apply {
                        add(device)
                    }
                    sharedDevicesByGroup[groupTag.groupId] = newDeviceList
                }
            } else if (isSmartLightPhysical) {
                val existingDeviceList = cloudDevicesByKey[groupTag.groupId]
                if (existingDeviceList != null) {
                    existingDeviceList.add(device)
                } else {
                    val newDeviceList = ArrayList<DeviceForList>().apply {
                        add(device)
                    }
                    cloudDevicesByKey[groupTag.groupId] = newDeviceList
                }
            }

            // This check stands apart from the branches above: a virtual light or relay whose
            // isDissociate is exactly false (null does not match) is also added to
            // deviceListByGroupTemp, which creates the list on first use.
            if (isDissociatedVirtualLightOrRelay) {
                val existingDeviceList = deviceListByGroupTemp[groupTag.groupId]
                if (existingDeviceList != null) {
                    existingDeviceList.add(device)
                } else {
                    val newDeviceList = ArrayList<DeviceForList>().apply {
                        add(device)
                    }
                    deviceListByGroupTemp[groupTag.groupId] = newDeviceList
                }
            }
        }

        // Status is fetched once per device after every group is processed, not once per group.
        if (device.isSmartRelay || (device.isSmartLight && device.isVirtualDevice)) {
            fetchDeviceStatus(device.deviceUuid)
        }

        if (device.isSmartLightGroup) {
            fetchLightGroupScenes(device.deviceUuid)
        } else if (device.isSmartLight && device.isVirtualDevice) {
            if (device.isOnline) {
                fetchLightScenes(device.deviceUuid)
            } else {
                // An offline virtual smart light gets an empty scene list, so a lookup finds an
                // entry instead of none.
                lightSceneMap[device.deviceUuid] = ArrayList()
            }
        }
    }

    override fun requestChannelSelection(
        scope: CoroutineScope,
        devID: String,
        channelIDList: java.util.ArrayList<Int>,
        operation: Int,
        callback: LoadingCallback
    ) {
        // The loading state is reported before the IO coroutine starts.
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            ChannelConnectCoroutine(channelIDList, devID, operation, callback)
        }
    }

    override fun requestSpeakerAudition(
        scope: CoroutineScope,
        devID: String,
        numberOfDevice: Int,
        speakerList: List<String>,
        callback: ResponseHandler<StartNetworkSpeakerAuditionResponse>
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            StartNetworkSpeakerAuditionSuspend(devID, numberOfDevice, speakerList, callback)
        }
    }

    inner class AccountChangeListener : OrderUpdateCallback {
        /**
         * The device list is reset first on both login and logout.
         */
        override fun onLoginStatusChanged(logon: Boolean, account: String, token: String) {
            resetDeviceList()
            if (logon) {
                onUserChanged(account)
                AppStartupRecorder.instance.resetAppStartup()
                // The account id and token are set before device info is refreshed and devices are
                // counted.
                setAccountId(getAccountId())
                setAccountToken(getCloudToken())
                ServiceLocator.accessDevInfoServiceForList().refreshDeviceInfo(
                    6
                )
                fetchDeviceCount(
                    true, null
                )
            } else {
                // On logout, remote devices are marked invalid before the local device list is
                // reloaded and the share, account and upload caches are cleared.
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                requestLocalDeviceList(
                    getCoroutineScope(
                        this@DeviceListManagerImpl
                    ), true
                )
                ShareInfoCache.clearCache()
                clearAccountData()
                NVRMediaUploadManager.resetRunningTasks()
            }
        }

    }
}
