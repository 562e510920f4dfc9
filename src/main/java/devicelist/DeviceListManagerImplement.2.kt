/*
 * Keeps the in-memory device list state (homes, groups, per-group device lists and discovered
 * devices) and forwards device and group requests to CloudAPIServiceClass on coroutines. Lookups
 * treat the list stored in deviceMaps under getDeviceCloudId() as the full device set and compare
 * it with the lists stored under each group ID. Request methods call onRequest or onLoading on the
 * caller's thread, then deliver the result on Dispatchers.Main, mostly through the
 * ResponseHandler.invoke extension. Shared collections are locked by synchronizing on the
 * collection itself, and AccountChangeListener resets and reloads this state when the account logs
 * in or out.
 */
package devicelist

import android.annotation.SuppressLint
import android.text.TextUtils
import app.devicelist.getChannelListInGroup
import app.devicelist.getLocalInfo
import app.devicelist.getOrCreateCloudInfo
import app.devicelist2.NVRMediaUploadManager
import app.ids2.LoadingState
import callback.LoadingCallback
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import channel.adapter.DeviceListItem
import channel.adapter.ShareInfoCache
import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.DeviceOfCloud
import com.jaltatia.devicelistmanagerexport.bean.FwListBatchInfoBean
import com.jaltatia.devicelistmanagerexport.bean.GroupOrderTag
import com.jaltatia.devicelistmanagerexport.bean.GroupTag4Get
import com.jaltatia.devicelistmanagerexport.bean.HomeGroup
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerVolumeBean
import com.jaltatia.devmanager.ui.bean.FirmwareUpgradeNotificationInfo
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import deviceconfig.DeviceTypeConfig
import devicelist.callback.OrderUpdateCallback
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import startup.AppStartupRecorder
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class DeviceListManagerImplement : DeviceListManager {
    private val groups = ArrayList<GroupBean>()
    private val homes = ArrayList<HomeBean>()
    private val devIndexes = ArrayList<DevIndex>()
    private var accountName: String? = null
    private var state: LoadingState = LoadingState.NO_LOADING
    private val cachedDeviceList = ArrayList<DeviceForList>()
    /**
     * Device lists keyed by group ID; the entry under getDeviceCloudId() is read as the full
     * device set by getDeviceByMac, isAnyDeviceOnline, hasDeviceById, getDevicesByRoom and
     * getChannelList.
     */
    private val deviceMaps = ConcurrentHashMap<String, List<DeviceForList>>()
    private val mChannelIdListMap = ConcurrentHashMap<String, List<String>>()
    private val firmwareUpgradeInfo = FirmwareUpgradeNotificationInfo()
    private val pendingDevIndexList = ArrayList<DevIndex>()
    /**
     * Discovered devices, locked on the list itself in setDeviceIndex and refreshDiscoverDevice.
     */
    private val discoverDeviceList = ArrayList<DeviceForList>()
    private val mLightSceneMap = ConcurrentHashMap<String, List<LightSceneBean>>()
    private val deviceGroupMap = ConcurrentHashMap<String, String>()
    private val deviceList = ArrayList<DeviceListBean>()
    private val speakerStatusList = ArrayList<NetworkSpeakerVolumeBean>()
    private val deviceSharedMap = ConcurrentHashMap<String, Boolean>()

    /**
     * Rebuilds the home list from the cloud groups, keeping "MY_FAMILY" first.
     */
    @SuppressLint("NewApi")
    fun updateHomeList(homeGroups: List<HomeGroup>, isUpdated: Boolean, useNewDeviceNumber: Boolean) {
        synchronized(homes) {
            // The old homes are copied before clearing so their device counts can still be read
            // while the new beans are built.
            val oldHomes = ArrayList(homes)
            homes.clear()
            for (group in homeGroups) {
                val bean = HomeBean(group.groupId, group.groupTag.name, group.identity,
                    group.groupTag.deviceNumber, group.groupTag.roomNumber, isUpdated)
                // Example: if the cloud reports 7 devices for a home that was stored with 5, the
                // bean keeps 5; a home with no earlier entry keeps the cloud count.
                if (!useNewDeviceNumber) {
                    // Keep the device count already known for this home
                    val oldHome = oldHomes.find { it.groupId == bean.groupId }
                    bean.deviceNumber = if (oldHome != null) oldHome.deviceNumber else bean.deviceNumber
                }
                // A "MY_FAMILY" home goes to index 0; if several groups carry that identity, each
                // later one is placed in front of the earlier ones.
                if (TextUtils.equals(group.identity, "MY_FAMILY")) {
                    homes.add(0, bean)
                    continue
                }
                homes.add(bean)
            }
        }
    }

    override fun getDeviceByMac(mac: String): DeviceForList? {
        // Returns null when no full list is stored or no device has this MAC; the first match
        // wins.
        return deviceMaps[getDeviceCloudId()]?.firstOrNull { it.mac == mac }
    }

    override fun requestFwListBatchInfo(scope: CoroutineScope, cloudDeviceIDs: List<String>,
                                        callback: ResponseHandler<List<FwListBatchInfoBean>>) {
        // An empty ID list returns without touching the callback, so onRequest is not called.
        if (cloudDeviceIDs.isEmpty()) {
            return
        }
        callback.onRequest()
        // The IDs are copied so changes the caller makes to its list after this call do not reach
        // the request.
        val deviceIDList = ArrayList(cloudDeviceIDs)
        scope.launch(Dispatchers.IO) {
            val result = CloudAPIServiceClass.reqFwListBatchInfo(deviceIDList)
            // result.first is the error code (0 means success) and result.second the data; invoke
            // switches to the main thread.
            callback.invoke(result.first, result.second, "")
        }
    }

    override fun isAnyDeviceOnline(): Boolean {
        // True when any device in the full list has isSmartCenterControl set; false when none does
        // or no full list is stored.
        return deviceMaps[getDeviceCloudId()]?.firstOrNull { item -> item.isSmartCenterControl } != null
    }

    var mHomePageInitModelFinish = false
    fun isHomePageInitModelFinish(): Boolean {
        return mHomePageInitModelFinish
    }

    override fun isLocalListLoaded(): Boolean {
        return firmwareUpgradeInfo.needShowAutoFwUpgradeDialog
    }

    /**
     * Builds a list item for an IoT device reported by the cloud.
     */
    fun convertToDeviceForList(bean: DeviceListBean): DeviceForList {
        // Example: "IOT.SMARTRELAY" gives 22; any unlisted type gives -1.
        val deviceType = when (bean.deviceType) {
            "IOT.PANELSWITCH" -> 21
            "IOT.SMARTLIGHT" -> 18
            "IOT.SMARTRELAY" -> 22
            "IOT.LIGHTGROUP" -> 20
            else -> -1
        }
        val deviceBean = DeviceBean()
        // Only the type, alias, device ID and online flag come from the cloud bean; every other
        // base value is a fixed default.
        deviceBean.setBaseInfo(0L, deviceType, deviceType, bean.alias, "", "", bean.deviceId, bean.online, true, false, false,
            false, false, false, false, false, false, false, "", false, false, false, false, false, false, true,
            false, false, false, false, false, false, false, 0, "", false, false, false, false, false, false, false,
            false, 0, false, false, false, false, false, false, false, false, false, false, false, false, false,
            false)
        deviceBean.deviceUuid = bean.uuid
        deviceBean.hostUuid = bean.hostUuid
        deviceBean.switchEndUpdate = false
        deviceBean.setSettingInfo("", "", 0, bean.mac, 0, "", "", "")
        // The stored bean is wrapped in a DeviceListItem with 0 as its second argument.
        return DeviceListItem(deviceBean, 0)
    }

    @SuppressLint("NewApi")
    override fun getDevicesByRoom(groupID: String): List<DeviceForList> {
        // Devices missing from the group are returned as they are; a device already in the group
        // comes back only if it is an NVR with channels still outside the group. Example: an NVR
        // with channels 1, 2 and 3 whose group holds 1 and 2 is returned with only channel 3.
        val list = ArrayList<DeviceForList>()
        synchronized(deviceMaps) {
            val deviceDp = deviceMaps[getDeviceCloudId()]
            val deviceCpy = deviceMaps[groupID]
            deviceDp?.forEach { device ->
                val cpyDevice = deviceCpy?.find { it.devID == device.devID && it.deviceUuid == device.deviceUuid }
                if (cpyDevice != null) {
                    if (device.isNVR) {
                        val nvrDevice = getDeviceByChannel(device.cloudDeviceID, -1, 0)
                        val channelForLists = nvrDevice.channelList
                        val hadChannels = device.getChannelListInGroup(groupID)
                        // Channels already in the group are removed in place from the channel list
                        // of the object returned by getDeviceByChannel.
                        hadChannels.forEach { had ->
                            channelForLists.removeAll {
                                had.channelID == it.channelID
                            }
                        }
                        if (channelForLists.isNotEmpty()) {
                            list.add(nvrDevice)
                        }
                    }
                } else {
                    list.add(device)
                }
            }
            return list
        }
    }

    /**
     * Moves the devices into the destination groups on the cloud.
     */
    override fun cloudReqMoveDevicesBeforeDelete(coroutineScope: CoroutineScope,
                                                 dstGroupIDs: List<String>,
                                                 dstPGroupID: String, srcPGroupID: String,
                                                 callback: ResponseHandler<String>) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val proResult = fetchDeviceInfoWithDefault(2, dstGroupIDs, dstPGroupID, srcPGroupID)
            // The device count is refreshed only when the move succeeded and the destination
            // parent group equals the account name; that callback ignores every result.
            if (proResult.first == 0 && dstPGroupID == getAccountName()) {
                // Refresh the current home after devices were moved into it
                fetchDeviceCount(true, object : ResponseHandler<Int> {
                    override fun onRequest() {
                    }

                    override fun onSuccess(result: Int) {
                    }

                    override fun onFailure(errorCode: Int, errorMsg: String) {
                    }
                })
            }
            // The result is reported on the main thread whether or not the device count refresh
            // was started.
            withContext(Dispatchers.Main) {
                if (proResult.first == 0) {
                    callback.onSuccess(proResult.second)
                } else {
                    callback.onFailure(proResult.first, proResult.second)
                }
            }
        }
    }

    /**
     * Sets the display type of every device in the group.
     */
    @SuppressLint("NewApi")
    override fun setDeviceIndex(groupID: String, displayType: Int) {
        synchronized(deviceMaps) {
            // Each device stored for the group gets the display type in its cloud info for that
            // group, with the cloud info created if absent.
            deviceMaps[groupID]?.forEach {
                it.getOrCreateCloudInfo(groupID).displayType = displayType
            }
        }
        // When the group is the full device set, discovered devices get the same display type in
        // their local info.
        if (groupID == getDeviceCloudId()) {
            synchronized(discoverDeviceList) {
                discoverDeviceList.forEach {
                    it.getLocalInfo().displayType = displayType
                }
            }
        }
    }

    fun defaultLightScenes(): List<LightSceneBean> {
        // A new mutable list is built on every call, so callers may change it without affecting
        // later calls.
        return mutableListOf(
            LightSceneBean("Comfort", "舒适", 1, 0),
            LightSceneBean("Warm", "温馨", 2, 0),
            LightSceneBean("Bright", "明亮", 3, 0),
            LightSceneBean("Romantic", "浪漫", 4, 0)
        )
    }

    fun hasDeviceById(devId: Long): Boolean {
        // Discovered devices are checked first, then the full list; false when neither holds the
        // ID or no full list is stored.
        if (discoverDeviceList.any { it.deviceID == devId }) {
            return true
        }
        // The return inside run exits hasDeviceById with the result of any.
        deviceMaps[getDeviceCloudId()]?.run {
            return this.any { devId == it.deviceID }
        }
        return false
    }

    override fun requestDeviceChannelDetail(scope: CoroutineScope,
                                            devID: String, type: Int,
                                            cnListDataTag: Int,
                                            callback: LoadingCallback) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            val errorCode = CloudAPIServiceClass(devID).reqChannelDetail(type, cnListDataTag)
            withContext(Dispatchers.Main) {
                // The request returns a bare error code, 0 meaning success.
                if (errorCode == 0) {
                    callback.onSuccess()
                } else {
                    callback.onFailure(errorCode, "")
                }
            }
        }
    }

    override fun updateGroupOrder(groupOrderList: Map<String, GroupOrderTag>, groupID: String,
                                  requestCallback: ResponseHandler<String>?) {
        requestCallback?.onRequest()
        // A new scope is created on each call, so the request is not tied to any caller lifecycle;
        // the SupervisorJob keeps a failed child from cancelling the scope.
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        // An exception thrown by the request reports failure with code -1 on the main thread
        // instead of crashing.
        val handler = CoroutineExceptionHandler { _, _ ->
            scope.launch(Dispatchers.Main) {
                requestCallback?.onFailure(-1, "")
            }
        }
        scope.launch(Dispatchers.IO + handler) {
            val errorCode = CloudAPIServiceClass.updateGroupTagOrder(groupOrderList)
            requestCallback?.invoke(errorCode, "", "")
        }
    }

    override fun setDevicesInGroup(groupID: String, deviceList: List<DeviceForList>) {
        synchronized(deviceMaps) {
            // Collections.synchronizedList wraps the given list without copying it, so later
            // changes made through the caller's list are visible in the map.
            val syncList = Collections.synchronizedList(deviceList)
            deviceMaps[groupID] = syncList
        }
    }

    override fun getChannelList(cloudDeviceID: String, groupID: String): List<ChannelForList> {
        synchronized(deviceMaps) {
            val dev = deviceMaps[getDeviceCloudId()]?.find { it.cloudDeviceID == cloudDeviceID }
            if (dev != null) {
                // Only an NVR returns channels in the group; a non-NVR device or an unknown ID
                // gives an empty list.
                return if (dev.isNVR) dev.getChannelListInGroup(groupID) else ArrayList()
            }
        }
        return ArrayList()
    }

    /**
     * Counts the IoT devices that are shown on their own: virtual panel switches and
     * smart lights that are not virtual are left out.
     */
    fun countIotDevices(list: List<DeviceListBean>): Int {
        // A null isDissociate still counts. Example: a listed "IOT.SMARTLIGHT" whose type contains
        // "VIR_DEV" counts, one without it does not, and an "IOT.PANELSWITCH" whose type contains
        // "VIR_DEV" does not.
        return list.count { bean ->
            val isPhysicalLight = bean.deviceType == "IOT.SMARTLIGHT" && bean.type?.contains("VIR_DEV") != true
            val isVirtualSwitch = bean.deviceType == "IOT.PANELSWITCH" && bean.type?.contains("VIR_DEV") == true
            DeviceTypeConfig.getIotDeviceTypes().contains(bean.deviceType) && bean.isDissociate != false
                    && !isPhysicalLight && !isVirtualSwitch
        }
    }

    override fun requestLastVideoUuid(uuid: String, callback: (String) -> Unit) {
        val request = "{\"method\": \"get\", \"uri\": \"/tpds/data/call/info/last_video_uuid\"}"
        // The callback gets the response on success and an empty string on error.
        RequestExecutor.submit(
            request = { CloudAPIServiceClass.sendTpdsRequest(uuid, request) },
            onSuccess = { response -> callback(response) },
            onError = { callback("") }
        )
    }

    override fun refreshDiscoverDevice(mac: String) {
        synchronized(discoverDeviceList) {
            // Only a discovered entry with this MAC is replaced, in the same position; if none
            // matches, nothing changes.
            val index = discoverDeviceList.indexOfFirst { it.isDiscover && it.mac == mac }
            if (index != -1) {
                discoverDeviceList[index] = getDeviceByChannel(mac, -1, 1)
            }
        }
    }

    override fun setLightScene(deviceBean: DeviceForList, srcUuid: String, sceneId: String,
                               callback: ResponseHandler<String>?) {
        callback?.onRequest()
        val deviceUuid = deviceBean.deviceUuid
        // A light group sets current_scene with force-notify and the source UUID; other devices
        // set light_mode. sceneId is inserted unquoted, so it must already be a valid JSON value
        // such as a number.
        val request = if (deviceBean.isSmartLightGroup) {
            """
                {"method": "set", "uri": "/tpds/data/current_scene","option":["force-notify"], "srcUuid": "$srcUuid", "data": $sceneId}
            """.trimIndent()
        } else {
            """
                {"method": "set", "uri": "/tpds/data/light_mode","data": $sceneId}
            """.trimIndent()
        }
        RequestExecutor.submit(
            request = { CloudAPIServiceClass.sendTpdsRequest(deviceUuid, request) },
            onSuccess = { callback?.onSuccess(sceneId) },
            onError = { callback?.onFailure(-1, "") }
        )
    }

    override fun setGroupList(groupList: List<GroupBean>) {
        // Clearing and refilling under one lock means other threads locking on groups never see
        // the list half replaced.
        synchronized(groups) {
            this.groups.clear()
            this.groups.addAll(groupList)
        }
    }

    /**
     * Delivers a result to the callback on the main thread.
     */
    suspend fun <T> ResponseHandler<T>.invoke(type: Int, data: T, errMsg: String) {
        withContext(Dispatchers.Main) {
            if (type == 0) {
                this@invoke.onSuccess(data)
            } else {
                this@invoke.onFailure(type, errMsg)
            }
        }
    }

    fun createDeviceOfCloud(groupID: String, tag: GroupTag4Get, bean: DeviceListBean): DeviceOfCloud {
        // Display type, order and channel bitmap come from the group tag; only the offline
        // timestamp comes from the device bean.
        return DeviceOfCloud(groupID, tag.displayType, tag.order, bean.offlineTimestamp, tag.channelBitmap)
    }

    override fun requestDeviceStatusFlow(scope: CoroutineScope,
                                         devID: String, channelID: Int,
                                         speakerList: List<String>,
                                         callback: ResponseHandler<List<String>>): Job {
        callback.onRequest()
        // The Job is returned so the caller can cancel the request; onRequest has already run on
        // the calling thread.
        return scope.launch(Dispatchers.IO) {
            val result = CloudAPIServiceClass(devID).reqSpeakerStatus(channelID, speakerList)
            callback.invoke(result.first, result.second, "")
        }
    }

    override fun getCurrentDeviceId(): String {
        synchronized(homes) {
            // Finds the home whose groupId equals the account name and returns its name, or an
            // empty string if there is no such home.
            return homes.find {
                it.groupId == getAccountName()
            }?.name ?: ""
        }
    }

    override fun getAccountName(): String? {
        return accountName
    }

    /**
     * Reacts to login and logout of the account.
     */
    inner class AccountChangeListener : OrderUpdateCallback {
        override fun onAccountChanged(isLogin: Boolean, account: String, token: String) {
            // State is reset first on both login and logout, so nothing from the previous account
            // remains.
            resetDeviceList()
            if (isLogin) {
                // On login the user change and startup reset run before the account ID and token
                // are stored, then the device info service gets event 6 and a device count refresh
                // starts.
                onUserChanged(account)
                AppStartupRecorder.resetAppStartup()
                this@DeviceListManagerImplement.setAccountId(getAccountId())
                this@DeviceListManagerImplement.setAccountToken(getCloudToken())
                ServiceLocator.accessDevInfoServiceForList()
                    .notifyEvent(6)
                // login operation
                fetchDeviceCount(true, null)
            } else {
                // logout operation.
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                // On logout the local defaults are requested before the share cache, account data
                // and NVR upload tasks are cleared.
                requestLocalDeviceListDefaults(getCoroutineScope(), true)
                ShareInfoCache.clearCache()
                clearAccountData()
                NVRMediaUploadManager.resetRunningTasks()
            }
        }

    }
}
