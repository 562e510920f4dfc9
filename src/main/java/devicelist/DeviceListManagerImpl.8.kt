package devicelist

import android.annotation.SuppressLint
import android.text.TextUtils
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.CurrentFavoriteGroupIdWrapper
import com.jaltatia.devicelistmanagerexport.bean.CurrentHomeGroupIdWrapper
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.HomesWrapper
import com.jaltatia.devicelistmanagerexport.bean.LightGroupBean
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.devicelistmanagerexport.bean.LocalDeviceCacheBean
import com.jaltatia.devicelistmanagerexport.bean.LocalDevicesWrapper
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.jaltatia.devmanager.ui.bean.FirmwareUpgradeNotificationInfo
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.devicelist.getLocalInfo
import app.devicelist.readJsonFromFile
import app.devicelist.saveDataToFile
import java.util.concurrent.ConcurrentHashMap
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import app.common.HomeTab
import startup.AccountSession
import channel.adapter.DevResponseListener
import channel.adapter.ShareInfoCache
import app.ids2.LoadingState
import app.ids2.StatusCode
import devicelist.callback.AccountListener
import app.devicelist2.NVRMediaUploadManager

/**
 * Singleton whose single instance comes from BaseSingletonCompanion through constructInstance; the
 * private constructor keeps other code from creating another one.
 */
class DeviceListManagerImpl private constructor() : DeviceListManager {

    companion object : BaseSingletonCompanion<DeviceListManagerImpl>() {

        override fun constructInstance(): DeviceListManagerImpl {
            return DeviceListManagerImpl()
        }
    }

    private var initialized = false
    @Volatile
    private var coroutineScope: CoroutineScope? = null
    private val devIndexes = ArrayList<DevIndex>()
    private val pendingDevIndexList = ArrayList<DevIndex>()
    private var loadingState: LoadingState = LoadingState.NO_LOADING
    private val groups: List<GroupBean> = ArrayList()
    private val deviceList: MutableList<DeviceForList> = ArrayList()
    private val homeList: List<HomeBean> = ArrayList()
    /**
     * Device lists keyed by list or group id; code that reads or changes an entry synchronizes on
     * this map so the lookup and the change happen together.
     */
    private val deviceListMap: ConcurrentHashMap<String, List<DeviceForList>> = ConcurrentHashMap()
    private val sharedDevicesByGroup: ConcurrentHashMap<String, List<DeviceForList>> = ConcurrentHashMap()
    private val lightSceneMap: ConcurrentHashMap<String, List<LightSceneBean>> = ConcurrentHashMap()
    private val groupNameMap: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    private val speakerInfos: List<NetworkSpeakerInfoBean> = ArrayList()
    private val firmwareUpgradeInfo: FirmwareUpgradeNotificationInfo = FirmwareUpgradeNotificationInfo()
    private val lock = Any()

    inner class AccountChangeListener : AccountListener {

        // Account data is cleared first on both login and logout, so a newly logged-in account
        // never starts with the previous account's data.
        override fun onAccountChanged(isLogin: Boolean, account: String, token: String) {
            clearAccountData()
            if (isLogin) {
                onUserChanged(account)
                AccountSession.onLogin()
                setAccountId(getAccountId())
                setAccountToken(getCurrentToken())
                ServiceLocator.accessDevInfoServiceForList().triggerRefresh(6)
                fetchDeviceCount(true, null)
            } else {
                TPDeviceInfoStorageContext.clear()
                updateDeviceData(cachedDeviceData, true)
                ShareInfoCache.clear()
                resetDeviceList()
                NVRMediaUploadManager.release()
            }
        }
    }

    override fun requestDeviceSettings(coroutineScope: CoroutineScope, callback: ResponseHandler<String>) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            //  query Home list
            requestHomeList("").also {
                // A nonzero first value is an error code; it goes straight to the callback, and
                // the launch ends before anything is saved or grouped.
                if (it.first != 0) {
                    // handle home list error
                    queryDeviceInfo(
                        callback,
                        it.first,
                        "",
                        ""
                    )
                    return@launch
                }
                // The in-memory homes are updated before they are written to file and before
                // devices are added to groups.
                updateHomeGroups(it.second, true, true)
                saveDataToFile(currentToken, tokenStr, HomesWrapper(it.second))

                //  add device to group
                addDevicesToGroup(it.second, currentToken)
            }

            //  query device list number and sub device number
            var initDeviceListFlag = 0
            supervisorScope {
                // Assigned inside the block, so the flag stays 0 until requestHomeDeviceNumber
                // returns.
                initDeviceListFlag = requestHomeDeviceNumber()
            }

            //  refresh when the current home is not in the home list
            homeList.firstOrNull { home -> home.groupId == currentUserName }.apply {
                if (this == null) {
                    refreshDeviceList()
                }
            }
            queryDeviceInfo(
                callback,
                initDeviceListFlag,
                "",
                ""
            )
        }
    }

    override fun resetDeviceCache() {
        // Only the pending firmware upgrade notices are dropped; the device lists and other caches
        // stay as they are.
        firmwareUpgradeInfo.needNotifyFwUpgradeDeviceIds.clear()
    }

    fun cancelScope() {
        // Only the reference is cleared; coroutines already launched on the old scope are not
        // cancelled here.
        synchronized(lock) {
            if (coroutineScope != null) {
                coroutineScope = null
            }
        }
    }

    override fun isDeviceListSynced(): Boolean {
        synchronized(deviceListMap) {
            // Returns true when every list is empty, and also when the map has no entries.
            return deviceListMap.values.all { it.isEmpty() }
        }
    }

    override fun getAccountId(): String {
        val value = readJsonFromFile(
            getCloudListFilePath(), getHomeGroupFileName(),
            CurrentHomeGroupIdWrapper::class.java
        )
        // Returns an empty string when the file is missing or cannot be read.
        return value?.currentHomeGroupId ?: ""
    }

    override fun getCurrentToken(): String {
        val value = readJsonFromFile(
            getCloudListFilePath(), getFavoriteGroupFileName(),
            CurrentFavoriteGroupIdWrapper::class.java
        )
        return value?.currentFavoriteGroupId ?: ""
    }

    fun findFavoriteGroupId(): String {
        // "0" is returned when no group is marked FAVORITES; with several matches the last one
        // wins.
        var favoriteId = "0"
        groups.forEach {
            if (TextUtils.equals(it.identity, "FAVORITES")) {
                favoriteId = it.id
            }
            // Runs once per group, so with an empty group list the current favorite id is never
            // set.
            setCurrentFavoriteGroupId(favoriteId)
        }
        return favoriteId
    }

    override fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    override fun getDeviceByIndex(devID: String, channelID: Int): DeviceForList? {
        // lock deviceList
        val device = synchronized(deviceListMap) {
            // Only the current list is searched; any other device falls through to
            // getDeviceByChannel.
            deviceListMap[currentLocalList]?.firstOrNull { it.devID == devID }
        }

        if (device != null) {
            val deviceForList = device.buildBeanForMove()
            // if the device is an NVR, keep only the requested channel
            if (device.isNVR && channelID != -1) {
                val channelInfo = device.channelList.firstOrNull { it.channelID == channelID }
                if (channelInfo != null) {
                    val channelBean = ServiceLocator.accessDevInfoServiceForList().getChannelById(channelID)
                    deviceForList.channelList = arrayListOf(channelBean)
                }
            }
            if (deviceForList != null) {
                return deviceForList
            }
        }
        return getDeviceByChannel(devID, channelID, 0)
    }

    override fun fetchLightGroupScenes(uuid: String, callback: ResponseHandler<String>?) {
        callback?.onRequest()
        val requestData = "{\"method\": \"get\", \"uri\": \"/tpds/data/*\"}"
        RequestExecutor.submit(
            request = { requestLightGroupData(requestData, uuid) },
            onSuccess = { parametric: Pair<Int, String> ->
                val data = TPGson.fromJson(parametric.second, LightGroupBean::class.java)
                val errorCode = data?.errorCode ?: -1
                if (errorCode == 0) {
                    val groupData = data?.data
                    if (groupData != null) {
                        // The scenes are copied into a mutable list and sorted by ascending order.
                        val sceneList = groupData.customScenes.toMutableList()
                        sceneList.sortBy { it.order }
                        val currentScene = groupData.currentScene
                        val lightOnMemberCount = getDeviceCount(groupData.memberList)
                        val groupMemberCount = groupData.memberList.size
                        val isOnline = isValidDeviceList(groupData.memberList)
                        val smartRelayMemberCount = getOnlineCount(groupData.memberList)

                        groupNameMap[uuid] = currentScene
                        lightSceneMap[uuid] = sceneList

                        // Only the device with this uuid in the current list is updated, under the
                        // map lock.
                        synchronized(deviceListMap) {
                            val devices = deviceListMap[currentLocalList]
                            devices?.firstOrNull { it.deviceUuid == uuid }?.let { device ->
                                device.setIsOnline(isOnline)
                                device.switchEndUpdate = true
                                device.lightOnMemberCount = lightOnMemberCount
                                device.lightGroupMemberCount = groupMemberCount
                                device.smartRelayMemberCount = smartRelayMemberCount
                                // The group counts as lit when at least one member is on.
                                device.smartLightStatus = lightOnMemberCount > 0
                            }
                        }
                    }
                } else {
                    // On error the cached scenes and scene name are reset, so earlier values for
                    // this uuid do not stay behind.
                    lightSceneMap[uuid] = ArrayList()
                    groupNameMap[uuid] = ""
                }
                callback?.onResponse(errorCode, parametric.second, TPNetworkContext.getErrorMessage(errorCode))
            },
            onError = { callback?.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1)) }
        )
    }

    @SuppressLint("NewApi")
    fun stopAllHyfiScans(type: Int, callback: (Int) -> Unit) {
        // Type 1 uses the devices of type 1; any other type uses the Mine tab list.
        val list = if (type == 1) {
            getDevicesByType(1)
        } else {
            fetchDeviceList(0, HomeTab.Mine)
        }

        // filter and collect router devices
        val routerList = list.filter { device ->
            with(device) {
                // Only online cloud routers with mesh, without Mesh 3 and with fewer than 7
                // extenders get a stop command.
                isCloudRouter
                        && !isSupportMesh3
                        && routerHyfiExtList.size < 7
                        && isSupportMesh
                        && isOnline
            }
        }

        // send scan stop command for each router
        routerList.forEach { router ->
            val command = if (type == 0) {
                "{\"deviceId\": \"${router.cloudDeviceID}\", \"requestData\": {\"method\": \"do\", \"hyfi\":{\"stop_scan_ext\": \"null\"}}}"
            } else {
                "{\"method\": \"do\", \"hyfi\":{\"stop_scan_ext\": \"null\"}}"
            }

            val routerIp = router.ip
            val token = router.getToken()
            sendHyfiCommand(
                type,
                command,
                routerIp,
                token,
                object : ResponseHandler<String> {
                    override fun onRequest() {
                    }

                    override fun onResponse(errorCode: Int, response: String, message: String) {
                        // Called once for each router, so the caller may get several results, or
                        // none when no router matches.
                        callback(errorCode)
                    }
                }
            )
        }
    }

    override fun fetchDeviceCapability(devID: String, callback: ResponseHandler<String>) {
        RequestExecutor.submit(
            request = { requestDeviceCapability(devID) },
            onSuccess = { parametric: Pair<Int, String> ->
                callback.onResponse(parametric.first, parametric.second, TPNetworkContext.getErrorMessage(parametric.first))
            },
            onError = { callback.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1)) }
        )
        callback.onRequest()
    }

    override fun requestDeviceCheck(
        scope: CoroutineScope,
        devID: String,
        channelId: Int,
        callback: DevResponseListener
    ) {
        // Loading is reported before the IO work starts.
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            requestDeviceChannelInfo(devID, channelId, callback)
        }
    }

    fun findAllDeviceGroupId(): String {
        groups.forEach {
            if (TextUtils.equals(it.identity, "ALL_DEVICE")) {
                // The first group marked ALL_DEVICE wins; "0" is returned when there is none.
                return it.id
            }
        }
        return "0"
    }

    override fun getCurrentHomeId(): String {
        val homes = getHomeList()
        return if (homes.isNotEmpty()) {
            // The first home's name is returned; an empty home list gives "".
            homes[0].name
        } else ""
    }

    override fun updateDeviceFirmware(list: List<DeviceForList>) {
            // An empty list leaves the cached list and the saved file unchanged.
            if (list.isEmpty()) {
                return
            }

            // The list is copied here, so later changes to the caller's list do not reach the
            // background work.
            val deviceListBeans = ArrayList<DeviceForList>(list)
            // Exceptions are swallowed; a failure just means nothing is saved.
            val errorHandler = CoroutineExceptionHandler { _, _ -> }
            getScope().launch(Dispatchers.IO + errorHandler) {
                synchronized(deviceList) {
                    deviceList.clear()
                    deviceList.addAll(deviceListBeans)
                }

                // the first device gets the highest order
                deviceListBeans.forEachIndexed { index, deviceForList ->
                    getLocalInfo(deviceForList).order = deviceListBeans.size - index
                }
                deviceListBeans.map { deviceForList ->
                    val localLocationInfo = getLocalInfo(deviceForList)
                    LocalDeviceCacheBean(deviceForList.devID, deviceForList.type, localLocationInfo.displayType, localLocationInfo.order)
                }.also { localLocationInfos ->
                    saveDataToFile(currentToken, region, LocalDevicesWrapper(localLocationInfos))
                }
            }

    }

    @SuppressLint("NewApi")
    fun findMyFamilyGroupId(): String {
        synchronized(homeList) {
            // The first MY_FAMILY home becomes the current home group as a side effect.
            homeList.find { TextUtils.equals(it.identity, "MY_FAMILY") }?.let {
                setCurrentHomeGroupId(it.groupId)
                return it.groupId
            }
            return ""
        }
    }

    fun sendHyfiCommand(
        type: Int,
        command: String,
        routerIp: String,
        token: String,
        callback: ResponseHandler<String>?
    ) {
        if (type == 0) {
            requestDeviceGroupInfo(command, callback)
        } else {
            sendTransferRequest(command, routerIp, token, callback)
        }
    }

    override fun updateDeviceGroupMembers(deviceId: String, uuid: String, mac: String, originalGroupIds: List<String>?, newGroupIds: List<String>?) {
        synchronized(deviceListMap) {
            // Removals run before additions, so a group id in both lists ends up holding the
            // device.
            originalGroupIds?.forEach {
                deviceListMap[it]?.let { deviceList ->
                    removeDeviceFromList(it, deviceList, uuid, deviceId, mac)
                }
            }
            newGroupIds?.forEach {
                deviceListMap[it]?.let { deviceList ->
                    addMatchedDevice(it, deviceList, uuid, deviceId, mac)
                }
            }
            // The groups lock is taken while the map lock is held; taking these locks in the other
            // order elsewhere could deadlock.
            synchronized(groups) {
                updateGroupDeviceCounts()
            }

            // The event is posted only after the group counts have been recomputed.
            BaseApplication.getInstance().getBusManager().postEvent(StatusCode(0))
        }
    }

    fun requestDeviceGroupInfo(
        command: String,
        callback: ResponseHandler<String>?
    ) {
        RequestExecutor.submit(
            request = { requestCloudPassThrough(command) },
            onSuccess = { parametric: Pair<Int, String> ->
                callback?.onResponse(parametric.first, parametric.second, TPNetworkContext.getErrorMessage(parametric.first))
            },
            onError = { callback?.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1)) }
        )
       callback?.onRequest()
    }

    override fun stopRouterHyfiScan(callback: (Int) -> Unit) {
        // Both kinds of scan are stopped, so the callback can fire for routers from each list.
        stopAllHyfiScans(1, callback)
        stopAllHyfiScans(0, callback)
    }

    override fun getOnlineDevices(): List<DeviceForList> {
        // A new empty list is returned when the current list has no entry.
        return sharedDevicesByGroup[currentLocalList] ?: ArrayList()
    }

}
