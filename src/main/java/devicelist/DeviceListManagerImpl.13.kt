package devicelist

import android.annotation.SuppressLint
import android.text.TextUtils
import com.google.gson.GsonBuilder
import com.jaltatia.deviceinfoliststorage.LoadDevListCallBack
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceGroup
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerVolumeBean
import com.jaltatia.devicelistmanagerexport.bean.ShareInfoForPipeManagerNew
import com.jaltatia.devicelistmanagerexport.bean.ShareInfoForPipeManagerOld
import com.jaltatia.devicelistmanagerexport.bean.ShareListForPipeManager
import com.jaltatia.devmanager.ui.bean.FirmwareUpgradeNotificationInfo
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.log.TPLog
import com.jaltatia.manager.BaseSingletonCompanion
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlin.coroutines.coroutineContext
import kotlin.Pair
import org.json.JSONArray
import org.json.JSONObject
import devicelist.callback.OrderUpdateCallback
import callbacks.ResponseHandler
import callbacks.RequestExecutor
import channels.getChannelListInGroup
import app.ids2.LoadingState
import channel.adapter.ShareInfoCache
import startup.AppStartupRecorder
import app.devicelist2.NVRMediaUploadManager

class DeviceListManagerImpl private constructor() : DeviceListManager {

    val groups = mutableListOf<GroupBean>()
    var dataLoaded = false
    val devIndexes = arrayListOf<DevIndex>()
    val extraDevIndexes = arrayListOf<DevIndex>()
    var loadingState: LoadingState = LoadingState.NO_LOADING
    val allDevices = mutableListOf<DeviceForList>()
    val homeList = mutableListOf<HomeBean>()
    val deviceListMap = ConcurrentHashMap<String, MutableList<DeviceForList>>()
    val sharedDevicesByGroup = ConcurrentHashMap<String, MutableList<DeviceForList>>()
    val cloudDevicesByKey = ConcurrentHashMap<String, MutableList<DeviceForList>>()
    val channelIdListMap = ConcurrentHashMap<String, MutableList<String>>()
    val lightSceneMap = ConcurrentHashMap<String, List<LightSceneBean>>()
    val extraInfoMap = ConcurrentHashMap<String, String>()
    val speakerVolumes = mutableListOf<NetworkSpeakerVolumeBean>()
    val deviceListByGroupTemp = ConcurrentHashMap<String, MutableList<DeviceForList>>()
    val cachedDevices = mutableListOf<DeviceForList>()
    val firmwareUpgradeInfo = FirmwareUpgradeNotificationInfo()
    val jobMap: MutableMap<String, MutableList<Job>> = ConcurrentHashMap()

    override fun isDeviceListDirty(): Boolean {
        // Reports dataLoaded as stored.
        return dataLoaded
    }


    /**
     * Pairs each element that moved with the element now before it in changedList, or with null
     * when it moved to the front. Lists of different sizes, or an element of changedList missing
     * from originList, give an empty result, so callers treat empty as "nothing to send".
     */
    override fun <T> pairSortedLists(
        originList: List<T>,
        changedList: List<T>,
        comparator: Comparator<T>
    ): List<Pair<T, T?>> {
        val pairs = mutableListOf<Pair<T, T?>>()

        if (originList.size != changedList.size) {
            return emptyList()
        }

        var index1 = -1
        for (index in changedList.indices) {
            index1++

            if (index1 >= originList.size ||
                comparator.compare(originList[index], changedList[index1]) != 0
            ) {
                // 与新位置的前一个元素成对，首位则没有前一个元素
                if (index == 0) {
                    pairs.add(Pair(changedList[0], null))
                } else {
                    pairs.add(Pair(changedList[index], changedList[index - 1]))
                }

                // Moves the origin cursor to where the moved element sits in originList, so later
                // elements are compared from that point on.
                index1 = originList.indexOfFirst { comparator.compare(changedList[index], it) == 0 }
                if (index1 == -1) {
                    return emptyList()
                }
            }
        }

        return pairs
    }

    override fun getHomeList(): List<HomeBean> {

        synchronized(this.homeList) {
            // Returns a copy taken under the lock, leaving out the home whose groupId equals the
            // current user name.
            return homeList.filter { it.groupId != getCurrentUserName() }.toMutableList()
        }

    }

    fun addSmartLockIndex(
        devshares: ArrayList<DevIndex>,
        panelDev: DeviceForList,
        username: String,
    ) {
        // Only smart locks add an index entry, and every other device leaves devshares unchanged.
        if (panelDev.isSmartLock) {
            val devshare = DevIndex(panelDev.devID, -1, username)
            devshares.add(devshare)
        }
    }

    /* 获取共享信息 */
    fun getShareInfoJson(
        device: DeviceForList,
        username: String
    ): String {
        val shareInfoList: List<Any>
        shareInfoList =
            if (device.isP2PVersionBiggerThan10 or device.isRelayVersionBiggerThan12) {
                getShareInfos(device, username)
                    .map {
                        ShareInfoForPipeManagerNew(
                            it.shareID,
                            it.seqNum,
                        )
                    }
            } else {
                getShareInfos(device, username)
                    .map {
                        ShareInfoForPipeManagerOld(
                            it.shareID,
                            it.seqNum,
                        )
                    }

            }
        return GsonBuilder().create().toJson(shareInfoList)
    }

    override fun hasDevice(devID: String): Boolean {
        val accessCommonService = ServiceLocator.accessDevInfoServiceForList()
        val devices =
            accessCommonService.getDeviceList(1).filter { item -> item.isBind }
        val find = devices.find { device -> device.devID == devID }

        // An ID not found among bound devices counts as true. A found device is true only if it
        // was discovered locally or over mesh.
        return if (find == null) {
            true
        } else {
            find.isDiscover || find.isMeshDiscover
        }

    }

    override fun isDeviceChannelOnline(deviceBean: DeviceForList, channelID: Int): Boolean {
        val list = deviceListMap[currentUserId]
        val deviceForChannel = list?.find { it.cloudDeviceID == deviceBean.cloudDeviceID }
        if (deviceForChannel == null) {
            return false
        }

        return if (deviceForChannel.isNVR) {
            // 未指定通道时，比较两个分组下的通道列表是否一致
            if (channelID == -1) {
                getChannelListInGroup(deviceForChannel, currentUserId) ==
                        getChannelListInGroup(deviceForChannel, deviceCloudId)
            } else {
                val channelForList = getChannelListInGroup(deviceForChannel, currentUserId).find {
                    it.channelID == channelID
                }
                return channelForList != null
            }

        } else {
            true
        }
    }

    @SuppressLint("NewApi")
    override fun getSpeakerVolumes(): List<NetworkSpeakerVolumeBean> {
        // Returns a copy, so callers cannot change speakerVolumes through the result.
        return mutableListOf<NetworkSpeakerVolumeBean>().apply {
            speakerVolumes.forEach {
                add(it)
            }
        }
    }

    override fun getCurrentHomeToken(): String {
        synchronized(this.homeList) {
            homeList.forEach {
                // Returns the groupId of the first home with identity "MY_FAMILY", or an empty
                // string when there is none.
                if (TextUtils.equals(it.identity, "MY_FAMILY")) {
                    return it.groupId
                }
            }
        }
        return ""
    }

    override fun clearDevices(list: List<DeviceForList>) {

        // The cache is replaced by the given list. An empty list leaves the cache empty and skips
        // the background cloud caching.
        synchronized(this.cachedDevices) {
            this.cachedDevices.clear()
            this.cachedDevices.addAll(list)
        }

        if (list.isEmpty()) {
            return
        }
        coroutineScope.launch(Dispatchers.IO) {
            cacheCloudDevice(list)
        }

    }

    @SuppressLint("NewApi")
    fun adjustToDeviceList(
        deviceList: List<DeviceListBean>,
        isLocal: Boolean = false,
    ) {
        TPLog.d(
            "devicelist_manager",
            "adjustToDeviceListAsDeviceBean: default group's device list.size:" + deviceList.size
        )

        // Every map is cleared and rebuilt while holding the deviceListMap lock, so other code
        // that takes this lock never sees a half-built list.
        synchronized(this.deviceListMap) {
            deviceListMap.clear()
            sharedDevicesByGroup.clear()
            cloudDevicesByKey.clear()
            channelIdListMap.clear()
            deviceListByGroupTemp.clear()

            synchronized(this.groups) {
                // Each known group gets a synchronized list up front. A group with no devices then
                // maps to an empty list instead of null.
                groups.forEach {
                    deviceListMap[it.id] =
                        Collections.synchronizedList(mutableListOf<DeviceForList>())
                }
            }

            for (device in deviceList) {

                // Group and virtual entries are built fresh from the bean. Other devices are
                // looked up by cloud device ID.
                if (device.type?.contains("DEV_GROUP") == true) {
                    mapDeviceToCloudDeviceKey(device, buildDeviceForList(device), isLocal)
                } else if (device.type?.contains("VIR_DEV") == true) {
                    mapDeviceToCloudDeviceKey(device, buildDeviceForList(device), isLocal)
                } else {
                    mapDeviceToCloudDeviceKey(device, getDeviceByCloudDeviceID(device.deviceId, -1, 0), isLocal)
                }

                val isIotDevice = device.type?.contains("VIR_DEV") == true
                if (isIotDevice && device.deviceType == "IOT.PANELSWITCH") {
                    // Panel switch uuids are collected under their host uuid. The list is created
                    // on first use.
                    channelIdListMap[device.hostUuid]?.add(device.uuid) ?: ArrayList<String>().apply {
                        add(device.uuid)
                    }.run { channelIdListMap[device.hostUuid] = this }
                }
                // This runs after every device, so panelSwitchNum reflects all IoT entries mapped
                // so far. A missing list counts as 0.
                deviceListMap[deviceCloudId]?.forEach {
                    if (it.isPanelSwitch) {
                        it.panelSwitchNum = getIoTDeviceList(it.deviceUuid)?.size ?: 0
                    }
                }
            }

            // Devices whose subDevGroupId matches a known group go after those that match none.
            // Matched devices are ordered by their group's displayOrder, and the rest by their own
            // displayOrder, with a null right side read as 0. For example, left 3 against right
            // null gives 3, so left goes after.
            deviceListMap.forEach { (_, list) ->
                list.sortWith { left, right ->
                    val groupLeft = groups.stream().filter { it.id == left.subDevGroupId }.findFirst()
                    val groupRight = groups.stream().filter { it.id == right.subDevGroupId }.findFirst()
                    val isGroupLeftGroup = groupLeft.isPresent

                    val isGroupRightGroup = groupRight.isPresent

                    if (isGroupLeftGroup && isGroupRightGroup) {
                        groupLeft.get().displayOrder.minus(groupRight.get().displayOrder)
                    } else if (isGroupLeftGroup) {
                        1
                    } else if (isGroupRightGroup) {
                        -1
                    } else left.displayOrder?.minus(right.displayOrder ?: 0) ?: 0
                }
            }

            // SMB routers are never listed under group "0".
            deviceListMap["0"]?.let {
                it.removeAll { device -> device.isSmbRouter }
            }

            synchronized(this.deviceListMap) {

                synchronized(this.groups) {
                    this.groups.forEach {
                        // Group counts are taken from the rebuilt lists, and loading flags are
                        // reset once sorting is done.
                        deviceListMap[it.id]?.size?.let { size ->
                            it.deviceCount =
                                size
                        } ?: -1.also { size ->
                            it.deviceCount = size
                        }
                        it.isLoading = false
                    }
                }

            }

        }
    }

    fun getShareListJson(
        device: DeviceForList,
        username: String
    ): String {
        val shareListArray = getShareInfos(device, username).map {
            ShareListForPipeManager(
                it.shareID,
                it.channelID.toString(),
            )
        }
        return GsonBuilder().create().toJson(shareListArray)
    }

    @SuppressLint("NewApi")
    fun updateGroups(groups: MutableList<DeviceGroup>, isLocal: Boolean = false) {

        synchronized(this.groups) {
            this.groups.clear()
            groups.forEach {

                val groupBean = GroupBean(
                    it.groupId,
                    it.identity,
                    it.pGroupId,
                    it.groupTag.name,
                    it.groupTag.activeMode ?: 1,
                    -1, // 初始化
                    isLocal,
                )

                // The group whose id equals deviceCloudId is always kept at index 0.
                if (TextUtils.equals(it.groupId, deviceCloudId)) {
                    this.groups.add(0, groupBean)
                } else {
                    this.groups.add(groupBean)
                }

            }
        }

    }

    override fun setDeviceCustomType(uuid: String, customType: String) {
        val deviceForList = deviceListMap[deviceCloudId]?.find { it.deviceUuid == uuid }
        deviceForList?.customType = customType
    }

    override fun isDeviceBound(devID: String): Boolean {
        val accessCommonService = ServiceLocator.accessDevInfoServiceForList()
        val devices = accessCommonService.getDeviceList(1)
        // Unlike hasDevice, this searches all devices, not just bound ones.
        val find = devices.find { it.devID == devID }
        return if (find == null) {
            true
        } else {
            find.isDiscover || find.isMeshDiscover
        }
    }

    override fun setDeviceListVisible(visible: Boolean) {
        firmwareUpgradeInfo.setAutoFwUpgradeDialogHasShown(visible)
    }

    override fun fetchGroupDiff(
        originList: List<GroupBean>,
        changedList: List<GroupBean>,
        callback: ResponseHandler<String>
    ) {
        if (originList.isEmpty() || changedList.isEmpty()) {
            return
        }
        // The comparator only tests for the same id: 0 means equal and 1 means different. It does
        // not sort, which is all pairSortedLists needs.
        val result = pairSortedLists(originList, changedList) { a, b -> if (a.id != b.id) 1 else 0 }
        if (result.isNotEmpty()) {
            val jsonArray = JSONArray()
            result.forEach {
                val json = JSONObject().apply {
                    put("groupId", it.first.id)
                    // An empty afterGroupId marks a group that moved to the first position.
                    put("afterGroupId", it.second?.id ?: "")
                }
                jsonArray.put(json)
            }

            val extraBody = JSONObject().apply {
                put("data", jsonArray)
                put("pGroupId", getCurrentUserName())
            }

            RequestExecutor.executeRequest(
                request = { updateDeviceGroupOrder(extraBody) },
                onSuccess = { onGroupOrderUpdated(callback, it) },
                onFailure = { onGroupOrderUpdateFailed(callback, it) }
            )
        }
    }

    override fun requestDeviceRefresh(
        scope: CoroutineScope,
        devID: String,
        listIndex: Int,
        callback: () -> Unit
    ) {
        scope.launch(Dispatchers.IO) {
            updateDevTime(devID, listIndex, callback)
        }
    }

    override fun getLightSceneList(uuid: String): List<LightSceneBean>? {
        return lightSceneMap[uuid]
    }

    @SuppressLint("NewApi")
    suspend fun handleCloudDeviceList(
        deviceList: MutableList<DeviceListBean>,
        account: String,
        callback: ResponseHandler<Int>?,
        isLocal: Boolean,
        hasToken: Boolean
    ): Int {
        // DEV_GROUP and VIR_DEV entries are kept out of the storage load. The full deviceList is
        // still passed to the status callback.
        val filteredList = deviceList.filter {
            !(it.type?.contains("DEV_GROUP") ?: false ||
                    it.type?.contains("VIR_DEV") ?: false)
        }
        val headList = mutableListOf<DeviceForList>()
        var goHomerSDeviceList: List<DeviceForList>? = null
        var goAwaySDeviceList: List<DeviceForList>? = null

        // The caller's context is captured here because the storage callback runs outside this
        // coroutine and needs it to collect the flow.
        val ctx = coroutineContext

        // The local path rebuilds from the database and local share and deposit info. It returns 0
        // without loading anything from the cloud.
        if (isLocal) {
            TPDeviceInfoStorageContext.readListFromDb()
            adjustToDeviceList(deviceList, true)
            ServiceLocator.getShareService().loadLocalShareInfo()
            ServiceLocator.getDepositService().loadLocalDepositInfo()
            notifyDevShareInfoUpdated(true)
            return 0
        }

        // Without a token, the device cache is cleared before the cloud load.
        if (!hasToken) {
            clearDeviceCache()
        }

        AppStartupRecorder.endPhase("readDBCache")
        val ret = TPDeviceInfoStorageContext.loadDeviceList(
            filteredList,
            0,
            account,
            object : LoadDevListCallBack {
                override fun onLoadDevListStatusChange(status: Int) {
                    collectDeviceFlow(
                        ctx,
                        onLoadDevListStatusChangeCoroutine(
                            status,
                            hasToken,
                            deviceList,
                            isLocal,
                            callback,
                            account,
                            headList,
                            goHomerSDeviceList,
                            goAwaySDeviceList
                        )
                    )
                }
            }
        )

        // With supervisorScope, one failing child does not cancel the others, and this call waits
        // for all of them before returning ret.
        supervisorScope {
            handleCloudDeviceListAction(
                goHomerSDeviceList,
                goAwaySDeviceList,
                headList,
                hasToken,
                ret,
                callback
            )
        }

        return ret
    }

    companion object : BaseSingletonCompanion<DeviceListManagerImpl>() {
        override fun constructInstance(): DeviceListManagerImpl {
            return DeviceListManagerImpl()
        }
    }

    inner class AccountChangeListener : OrderUpdateCallback {
        override fun onAccountChanged(isLoggedIn: Boolean, account: String, token: String) {
            // The refresh callback is cleared on both login and logout.
            clearRefreshCallback()
            if (isLoggedIn) {
                onUserChanged(account)
                AppStartupRecorder.resetAppStartup()
                setAccountId(getAccountId())
                setAccountToken(getCloudToken())
                ServiceLocator.accessDevInfoServiceForList().setSelectedIndex(6)
                // On login, account id and token are set before fetching the device count, and the
                // fetch uses them.
                fetchDeviceCount(true, null)
            } else {
                // On logout, remote devices are marked invalid before the local list is reloaded.
                // Share cache, account data and upload tasks are then reset.
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                requestLocalDeviceList(
                    coroutineScope = mainScope,
                    isLocalCall = true
                )
                ShareInfoCache.clearCache()
                clearAccountData()
                NVRMediaUploadManager.resetRunningTasks()
            }
        }
    }
}
