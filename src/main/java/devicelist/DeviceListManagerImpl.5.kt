package devicelist

import android.annotation.SuppressLint
import android.text.TextUtils
import app.devicelist.clearVisibleChannelCache
import app.devicelist.getChannelListInGroup
import app.devicelist.getSortedChannels
import app.devicelist.putCloudInfo
import app.devicelist.readJsonFromFile
import app.devicelist.setGroupIdList
import app.devicelist2.NVRMediaUploadManager
import app.ids2.LoadingState
import app.ids2.StatusCode
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import channel.adapter.R
import channel.adapter.ShareInfoCache
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceGroup
import com.jaltatia.devicelistmanagerexport.bean.DeviceGroupList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.DeviceOfCloud
import com.jaltatia.devicelistmanagerexport.bean.DevicesWrapper
import com.jaltatia.devicelistmanagerexport.bean.HomeGroup
import com.jaltatia.devicelistmanagerexport.bean.HomeGroupList
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.devicelistmanagerexport.bean.RouterHyfiScanExt
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import devicelist.callback.OrderUpdateCallback
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import startup.AppStartupRecorder
import java.util.concurrent.ConcurrentHashMap

/**
 * 设备列表管理类，供外部获取设备列表，同时提供设备列表的更新功能
 *
 */
class DeviceListManagerImpl : DeviceListManager {

    var isHomeLoaded = false

    val devIndexes = ArrayList<DevIndex>()
    val pendingDevIndexList = ArrayList<DevIndex>()
    var loadingState: LoadingState = LoadingState.NO_LOADING

    /**
     * 设备列表缓存
     */
    val deviceList = mutableListOf<DeviceForList>()
    val homeList = mutableListOf<HomeBean>()
    val deviceListMap = ConcurrentHashMap<String, MutableList<DeviceForList>>()
    val sharedDevicesByGroup = ConcurrentHashMap<String, MutableList<DeviceForList>>()

    val cloudDevicesByKey = ConcurrentHashMap<String, MutableList<DeviceForList>>()

    val channelIdListMap = ConcurrentHashMap<String, MutableList<String>>()

    /**
     * 灯光场景列表
     */
    val lightSceneMap = ConcurrentHashMap<String, MutableList<LightSceneBean>>()

    val groupNameMap = ConcurrentHashMap<String, String>()
    val deviceListBeans = ArrayList<DeviceListBean>()
    val discoverDeviceList = mutableListOf<DeviceForList>()
    val cachedDevices = mutableListOf<DeviceForList>()

    inner class AccountChangeListener : OrderUpdateCallback {

        override fun onAccountChanged(changed: Boolean, account: String, token: String) {
            // The device list is reset on every account event. A changed account then
            // re-initialises identity, device info and counts; otherwise remote data is
            // invalidated and only local defaults are reloaded.
            resetDeviceList()
            if (changed) {
                onUserChanged(account)

                AppStartupRecorder.resetAppStartup()
                setAccountId(currentUserName)
                setAccountToken(cloudToken)

                ServiceLocator.accessDevInfoServiceForList().reloadDeviceInfo(6)

                fetchDeviceCount(true, null)
            } else {
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                requestLocalDeviceListDefaults(coroutineScope, true)
                ShareInfoCache.clearCache()
                clearAccountData()
                NVRMediaUploadManager.resetRunningTasks()
            }
        }
    }

    @SuppressLint("NewApi")
    override fun batchUpdateDevices(
        coroutineScope: CoroutineScope,
        devList: List<DeviceForList>,
        groupID: String,
        activeMode: Int,
        callback: ResponseHandler<String>
    ) {
        // onRequest fires on the caller's thread before the coroutine starts. Uncaught exceptions
        // inside the coroutine reach the handler added to its context, which is given the
        // callback.
        callback.onRequest()
        coroutineScope.launch(
            Dispatchers.Default + GroupDevicesExceptionHandler(
                CoroutineExceptionHandler.Key,
                coroutineScope,
                callback
            )
        ) {
            DefenceConfigUpdateCoroutine(
                devList,
                this@DeviceListManagerImpl,
                groupID,
                activeMode,
                callback
            )
        }
    }

    @SuppressLint("NewApi")
    override fun requestChannelSettings(
        scope: CoroutineScope,
        devID: String,
        channelNum: Int,
        defaultMinVolume: Int,
        speakerList: List<String>,
        callback: ResponseHandler<Int>
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.Default) {
            SetNetworkSpeakerVolumeSuspend(
                speakerList,
                devID,
                channelNum,
                this@DeviceListManagerImpl,
                defaultMinVolume,
                callback
            )
        }
    }

    /**
     * 获取当前家庭列表文件名
     */
    fun getCurrentHomeGroupFileName() =
        "current_home_group_id_" + ServiceLocator.accessAccountService()
            .getAccountService() + ".json"

    @SuppressLint("NewApi")
    private suspend fun requestGroupList(groupId: String, parentGroupId: String): Pair<Int, List<DeviceGroup>> {
        val list = mutableListOf<DeviceGroup>()
        val jsonObject = JSONObject().apply {
            put("lastGroupId", groupId)
            put("limit", 50)
            // level and pGroupId are sent only when a parent is given; an empty parentGroupId asks
            // without them.
            if (parentGroupId != "") {
                put("level", 10)
                put("pGroupId", parentGroupId)
            }
        }
        val result =
            TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "getDeviceGroupList", jsonObject.toString())
        var errorCode = result.first
        // Paging uses the last groupId of a full page as the cursor for the next request, and each
        // deeper page's error code replaces this one. If a later page fails, the pages already
        // fetched are still returned, but with that non-zero code.
        if (result.first == 0) {
            TPGson.fromJson(result.second, DeviceGroupList::class.java)?.deviceGroupList?.let {
                list.addAll(it)
                // 满一页时继续请求下一页
                if (it.size >= 50) {
                    val lastGroupId = it.last().groupId
                    val response = requestGroupList(lastGroupId, parentGroupId)
                    errorCode = response.first
                    if (response.first == 0) {
                        list.addAll(response.second)
                    }
                }
            }
        }

        // This runs after the recursive pages are merged, so the ALL_DEVICE group is renamed to
        // the localized string whichever page it came from.
        list.iterator().forEach {
            if (it.identity == "ALL_DEVICE") {
                it.groupTag.name =
                    BaseApplication.BASEINSTANCE.getString(R.string.device_manage_all_device_group_name)
            }
        }
        return Pair(errorCode, list)
    }

    /**
     * 根据分组ID获取设备列表。
     * @param groupID:分组ID。
     */
    override fun getDevicesByHome(groupID: String): List<DeviceForList> =
        synchronized(deviceListMap) {
            // A copy is returned, so callers never change the map's list; an unknown group gives
            // an empty list.
            deviceListMap[groupID]?.toMutableList() ?: mutableListOf()
        }

    /**
     * 获取设备信息列表文件名
     */
    fun getDeviceListFileName(): String =
        "device_list_" + ServiceLocator.accessAccountService().getAccountService() + ".json"

    /**
     * 获取设备列表文件前缀
     */
    fun getDeviceListPrefix(): String =
        "device_list_" + ServiceLocator.accessAccountService()
            .getAccountService() + "_"

    override fun removeDevices(deviceList: List<DeviceForList>) {
        synchronized(deviceList) {
            this.deviceList.clear()
            this.deviceList.addAll(deviceList)
        }
    }

    override fun getDeviceListBeans(): ArrayList<DeviceListBean> {
        return ArrayList<DeviceListBean>().apply {
            readJsonFromFile(getCloudListFilePath(), getDeviceListFileName(), DevicesWrapper::class.java)?.devices?.let { this.addAll(it) }
        }
    }

    @SuppressLint("NewApi")
    override fun setDevicePosition(devID: String, deviceStorage: Int) {
        // When a device with this cloud ID already exists in the current home, it is only marked
        // online and its cached bean copied into deviceListBeans. The return inside synchronized
        // releases the lock and skips creating a new entry.
        if (deviceStorage == 0) {
            val onlineDevice = synchronized(deviceListMap) {
                val listByHome = deviceListMap[currentHomeId]
                listByHome?.find {
                    it.cloudDeviceID == devID
                }
            }
            if (onlineDevice != null) {
                onlineDevice.setIsOnline(true)
                BaseApplication.BASEINSTANCE.getBusManager().postEvent(StatusCode(0))
                synchronized(deviceListBeans) {
                    getCachedDeviceListBeans().find {
                        it.deviceId == devID
                    }?.let { deviceListBeans.add(it) }
                    return
                }
            }
        } else if (deviceStorage == 1) {
            // An already discovered device with this devID is just marked online; no new entry is
            // built.
            discoverDeviceList.find {
                it.devID == devID
            }?.let {
                it.setIsOnline(true)
                return
            }
        }

        // Otherwise a fresh device is built with channel -1 and inserted according to
        // deviceStorage.
        val newDevice = getDeviceByChannel(
            devID,
            -1, deviceStorage
        )

        if (deviceStorage == 0) {
            newDevice.putCloudInfo(currentHomeId, DeviceOfCloud(newDevice.cloudDeviceID))
            if (newDevice.isNVR) {
                val channelList = newDevice.channelList
                newDevice.getChannelListInGroup(currentHomeId).run {
                    clear()
                    newDevice.clearVisibleChannelCache(currentHomeId)
                    addAll(channelList)
                }
            }

            synchronized(deviceListMap) {
                // The new device goes to the head of the current home's list. If that home has no
                // list in the map yet, it is not added at all.
                deviceListMap[currentHomeId]?.add(0, newDevice)
            }
            newDevice.setGroupIdList(mutableListOf(currentHomeId))

            if (newDevice.isSmartCenterControl || newDevice.isPanelSwitch || newDevice.isSmartLight) {
                fetchDeviceCount(true, null)
            }
            // Battery doorbells stay in the discover list even after being added to a home.
            if (!newDevice.isBatteryDoorbell) {
                synchronized(discoverDeviceList) {
                    removeMatchingDevices(discoverDeviceList, mutableListOf(devID))
                }
            }
            BaseApplication.BASEINSTANCE.getBusManager().postEvent(StatusCode(0))
        } else if (deviceStorage == 1) {
            // Unbound devices and battery doorbells replace any same-ID entry at the head of the
            // discover list. Every device also moves to the head of cachedDevices, so that list
            // holds no duplicate IDs.
            if (!newDevice.isBind || newDevice.isBatteryDoorbell) {
                synchronized(discoverDeviceList) {
                    removeMatchingDevices(discoverDeviceList, mutableListOf(devID))
                    discoverDeviceList.add(0, newDevice)
                }
            }
            synchronized(cachedDevices) {
                removeMatchingDevices(cachedDevices, mutableListOf(devID))
                cachedDevices.add(0, newDevice)
            }
        }
    }

    override fun updateDeviceRemark(
        groupID: String,
        identify: String,
        deviceGroupName: String,
        isRootDevice: Boolean,
        callback: ResponseHandler<String>
    ) {
        val deviceGroupJsonArray = JSONArray()
        deviceGroupJsonArray.put(
            JSONObject().apply {
                put("groupId", groupID)
                put("identity", identify)
                put("name", deviceGroupName)
            }
        )
        val params = JSONObject()
        params.put("data", deviceGroupJsonArray)
        // A root device is renamed under parent "-1"; any other under the current parent group.
        params.put(
            "pGroupId", (if (isRootDevice) {
                "-1"
            } else {
                currentParentGroupId
            })
        )

        RequestExecutor.executeRequest(
            null, UpdateDeviceGroupNameCoroutine(
                params,
                this,
                groupID, deviceGroupName
            ), CloudRequestEmptyResultHandler(callback), CloudUpdateGroupNameFailureHandler(callback)
        )
    }

    @SuppressLint("NewApi")
    override fun setDeviceRetryCount(devID: Long, channelID: Int, retryIndex: Int) {
        // The pending list is rebuilt on every call. Strict NVRs expand to one index per channel:
        // shared ones only for channels where permission 2 is granted, owned ones in sorted order.
        pendingDevIndexList.clear()
        val device = getDeviceByIdAndType(devID, retryIndex)
        if (device.isStrictNVRDevice) {
            (if (device.isShareFromOthers) device.channelList.filter {
                ServiceLocator.accessShareService().hasSharePermission(device.cloudDeviceID, it.channelID, 2)
            } else {
                device.getSortedChannels(device.channelList)
            }).forEach {
                pendingDevIndexList.add(DevIndex(device.devID, it.channelID, "0"))
            }
        } else {
            pendingDevIndexList.add(DevIndex(device.devID, channelID, "0"))
        }
    }

    override fun setAutoRefresh(autoRefresh: Boolean) {
        isHomeLoaded = autoRefresh
    }

    override fun getDevIndexAt(position: Int): DevIndex {
        return getDevIndexList(position).run {
            // An empty index list yields a placeholder with empty strings and channel -1 rather
            // than throwing.
            if (isNotEmpty()) this[0] else DevIndex("", -1, "")
        }
    }

    override fun requestRouterScanResult(scope: CoroutineScope, callback: (
        DeviceForList,
        ArrayList<RouterHyfiScanExt>
    ) -> Unit) {
        // Both scans share one callback, so results from type 1 and type 0 arrive through the same
        // function in whatever order they complete.
        scanRouterHyfiExts(1, scope, callback)
        scanRouterHyfiExts(0, scope, callback)
    }

    suspend fun requestHomeList(groupId: String): Pair<Int, List<HomeGroup>> {
        val list = mutableListOf<HomeGroup>()
        val jsonObject = JSONObject()
            .apply {
                put("lastGroupId", groupId)
                put("pGroupId", "-1")
                put("limit", 50)
                put("level", 20)
            }
        val result =
            TPNetworkContext.submitCloudRequestWithSubUrl(
                "/biz/v1/",
                "getDeviceGroupList",
                jsonObject.toString()
            )
        var errorCode = result.first
        // Paging stops when a page holds fewer than 50 entries. The owner filter below runs only
        // after all pages are merged, so page size counts unfiltered homes.
        if (result.first == 0) {
            TPGson.fromJson(result.second, HomeGroupList::class.java)?.homeGroupList?.let {
                list.addAll(it)
                // 满一页时继续请求下一页
                if (it.size >= 50) {
                    val lastGroupId = it.last().groupId
                    val response = requestHomeList(lastGroupId)
                    errorCode = response.first
                    if (response.first == 0) {
                        list.addAll(response.second)
                    }
                }
            }
        }

        // Only homes whose relation is "owner" or empty are kept. The returned error code still
        // reflects every page.
        val filterList = list.filter {
            it.relation == "owner" || TextUtils.isEmpty(it.relation)
        }
        return Pair(errorCode, filterList)
    }

    /**
     * 批量设置分组的activeMode
     *
     * @param groupIDList:分组ID列表。
     * @param activeMode:要设置的activeMode。
     * @param callback:异步请求回调。
     */
    override fun fetchDeviceIdsByGroup(
        groupIDList: List<String>,
        activeMode: Int,
        callback: ResponseHandler<String>
    ) {
        // An empty group list returns without any request, and the callback is never invoked.
        if (groupIDList.isEmpty()) return

        val jsonArray = JSONArray()
        groupIDList.forEach {
            jsonArray.put(JSONObject().apply {
                put("groupId", it)
                put("activeMode", activeMode)
            })
        }

        val params = JSONObject()
        params.put("data", jsonArray)
        params.put("pGroupId", currentParentGroupId)

        RequestExecutor.executeRequest(null, UpdateGroupActiveModeCoroutine(params, this, groupIDList, activeMode),
            SetDeviceErrorResultHandler(callback), UpdateDeviceTagFailureHandler(callback))

    }

}
