package devicelist

import android.annotation.SuppressLint
import app.devicelist.clearVisibleChannelCache
import app.devicelist.getChannelListInGroup
import app.devicelist.getGroupIdList
import app.devicelist.readJsonFromFile
import app.devicelist.saveDataToFile
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import channel.adapter.ShareInfoCache
import app.ids2.LocalDeviceState
import app.ids2.StatusCode
import app.devicelist2.NVRMediaUploadManager
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.CurrentFavoriteGroupIdWrapper
import com.jaltatia.devicelistmanagerexport.bean.CurrentHomeGroupIdWrapper
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.LightOnoffData
import com.jaltatia.devicelistmanagerexport.bean.LocalDeviceCacheBean
import com.jaltatia.devicelistmanagerexport.bean.LocalDevicesWrapper
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.IPCMessageDevice
import com.jaltatia.log.TPLog
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.DeviceCloudRouterDiscover
import com.jaltatia.tpmsgexport.core.MessageService
import devicelist.callback.OrderUpdateCallback
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import n1.a_2
import startup.AppStartupRecorder
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONArray
import org.json.JSONObject

internal class DeviceListManagerImpl : DeviceListManager {

    var curDefaultGroupId: String? = null

    var loadingCode: Int = 0
    val channelEnabledMap: HashMap<Long, Boolean> = hashMapOf()
    var dirty: Boolean = false
    val groups: MutableList<GroupBean> = ArrayList()
    val deviceListMap: ConcurrentHashMap<String, MutableList<DeviceForList>> = ConcurrentHashMap()
    val sharedDevicesByGroup: ConcurrentHashMap<String, MutableList<DeviceForList>> = ConcurrentHashMap()
    val cloudDevicesByKey: ConcurrentHashMap<String, MutableList<DeviceForList>> = ConcurrentHashMap()
    val channelIdListMap: ConcurrentHashMap<String, MutableList<String>> = ConcurrentHashMap()
    val deviceListByGroupTemp: ConcurrentHashMap<String, MutableList<DeviceForList>> = ConcurrentHashMap()
    val discoverDeviceList: MutableList<DeviceForList> = ArrayList()

    inner class AccountChangeListener : OrderUpdateCallback {
        override fun onAccountChange(
            isAccountChanged: Boolean,
            account: String,
            token: String
        ) {
           // The device list is reset before either branch, so both start from empty lists.
           resetDeviceList()
            if (isAccountChanged) {
                onUserChanged(account)
                AppStartupRecorder.resetAppStartup()
                setAccountId(getAccountId())
                setAccountToken(getCloudToken())
                accessDevInfoServiceForList().notifyRunMode(6)
                fetchDeviceCount(true, null)
            } else {
                // Without an account change, remote devices are marked invalid and the local list
                // is reloaded before the share and account caches are cleared.
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                requestLocalDeviceList(getCoroutineScope(this@DeviceListManagerImpl), true)
                ShareInfoCache.clearCache()
                clearAccountData()
                NVRMediaUploadManager.resetRunningTasks()
            }
        }
    }


    override fun setShowOffline(isShowOffline: Boolean) {
        this.dirty = isShowOffline
    }
    override fun setDeviceSharing(
        uuid: String,
        isSharing: Boolean,
        responseHandler: ResponseHandler<String>?
    ) {
        responseHandler?.onRequest()

        var deviceCoverBean = getDeviceByUuid(uuid)
        // Light groups add the force-notify option. The on/off value is always sent as the string
        // "1" or "0".
        val isLightGroup = deviceCoverBean != null && deviceCoverBean.isSmartLightGroup
        val requestData =
        if (isLightGroup) {
            """
                {"method": "set", "uri": "/tpds/data/onoff","option":["force-notify"], "data": "${if (isSharing) "1" else "0"}"}
            """.trimIndent()
        } else {
            """
                {"method": "set", "uri": "/tpds/data/onoff","data": "${if (isSharing) "1" else "0"}"}
            """.trimIndent()
        }
        RequestExecutor.executeRequest(
            request = SmartSwitchStatusCoroutine(
                requestData = requestData,
                uuid =  uuid,
            ),
            success = TpdsResponseHandler(
                this,
                uuid,
                isSharing,
                responseHandler
            ),
            error = ErrorLogCallback2(responseHandler)
        )
    }

    override fun isDeviceCloudBound(groupName: String): Boolean {
        synchronized(groups) {
            // This is true when any group's name equals groupName.
            return groups.find { it.name == groupName } != null
        }
    }




    fun getCloudListFilePath() = BaseApplication.getInstance().filesDir.absolutePath + File.separator + ("cloud_list_info")

    fun replaceChannelInLists(dev: DeviceForList) {
        for (channel in dev.channelList) {
            dev.getGroupIdList().forEach {
                val list = dev.getChannelListInGroup(it)
                dev.clearVisibleChannelCache(it)
                // Every channel replaces the object with the same channelID in every group list.
                // Each group's visible-channel cache is cleared even when no match is found.
                val index = list.indexOfFirst { com -> com.channelID == channel.channelID }
                if (index != -1)
                    list[index] = channel
            }
        }
    }


    override fun getDeviceCount(): Int {
        return this.loadingCode
    }

    override fun isDeviceOwned(deviceID: String): Boolean {
        // Only a stored value of exactly 4000 counts. A missing key reads as 0 and gives false.
        return SPUtils.getInt(
            BaseApplication.getInstance(),
            String.format("deviceID%s_firmware_upgrade_alarm_level", deviceID),
            0
        ) == 4000
    }

    override fun addCloudRouters(routerList: List<DeviceCloudRouterDiscover>) {
        synchronized(discoverDeviceList) {
            // Entries flagged isDiscover are dropped first, so each call replaces the previous
            // discovery results instead of adding to them.
            var iterator = discoverDeviceList.iterator()
            iterator.forEach {
                if (it.isDiscover) {
                    iterator.remove()
                }
            }

            if (routerList.isNotEmpty()) {
                val res = if (!accountService().isLogin()) {
                    // Routers whose mac already appears in discoverDeviceList are skipped, so the
                    // same router is not listed twice.
                    val simple = routerList.filterNot { cloudRouter ->
                        discoverDeviceList.find { it.mac == cloudRouter.mac } != null
                    }
                    simple.map {
                        accessDevInfoServiceForList().convertToDevice(it)
                    }
                } else {
                    // only routers not yet bound to the cloud account
                    routerList.filter {
                        // Keeps only routers whose lookup by id returns an empty mac and whose mac
                        // is not already in discoverDeviceList.
                        accessDevInfoServiceForList().getDevice(it.id, -1, 0).mac == "" && discoverDeviceList.find {o -> o.mac == it.mac} == null
                    }.map {
                        accessDevInfoServiceForList().convertToDevice(it)
                    }
                }
                // New routers go to the front of the list, ahead of any entries kept from before.
                discoverDeviceList.addAll(0, res)
            }
        }
        // This runs outside the lock and also when routerList is empty, so listeners hear about
        // every finished discovery pass.
        handleLoadEvent(LocalDeviceState.LOCAL_DEV_DISCOVER_FINISH, true)
    }


    fun getGroupListFileName() = "group_list_${accountService().getUserId()}.json"

    /**
     * Any Throwable, including cancellation, is logged and swallowed. The calling thread blocks
     * until the block ends.
     */
    fun runBlockingSafely(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit) {
        try {
            runBlocking(context, block)
        } catch (e: Throwable) {
            TPLog.e("devicelist_manager", "runBlockingSafely:$e")
        }
    }

    @SuppressLint("NewApi")
    override fun getDevicesInGroup(groupID: String): MutableList<DeviceForList> {
        synchronized(deviceListMap) {
            val myDevices = deviceListMap[getDeviceCloudId()]
            val shareDevices = deviceListMap[groupID]
            return mutableListOf<DeviceForList>().apply {
                myDevices?.forEach {o ->
                    val find = shareDevices?.firstOrNull{ it.devID == o.devID }
                    // The result holds the account's own devices, keyed by getDeviceCloudId(),
                    // that are smart center controls and are not in groupID's list. It is always a
                    // new list, so callers may change it.
                    if (find == null && o.isSmartCenterControl) {
                        add(o)
                    }
                }
            }
        }
    }

    override fun getChannelIds(uuid: String): MutableList<String>? {
        return channelIdListMap[uuid]
    }

    override fun setDeviceFavorite(id: Long, isEnable: Boolean) {
        channelEnabledMap[id] = isEnable
    }

    fun getGroupListPrefix() = "group_list_${accountService().getUserId()}_"

    fun setCurrentFavoriteGroupId(currentFavoriteGroupId: String) {
        setAccountToken(currentFavoriteGroupId)
        // The id is persisted to the favorite group file under the cloud list directory.
        saveDataToFile(getCloudListFilePath(), getFavoriteGroupFileName(), CurrentFavoriteGroupIdWrapper(currentFavoriteGroupId))
    }

    override fun getLocalDeviceCacheList(): ArrayList<LocalDeviceCacheBean> {
        val localDevicesWrapper =
            readJsonFromFile(getCloudListFilePath(), localDeviceListFileName(), LocalDevicesWrapper::class.java)
        // This returns a new list, which is empty when the file is missing or cannot be parsed.
        return (localDevicesWrapper?.devices?.let { ArrayList(it) } ?: arrayListOf())
    }

    override fun setDeviceAlias(uuid: String, lightOnoffDataValue: String) {
        val parseData = TPGson.fromJson<LightOnoffData>(lightOnoffDataValue, LightOnoffData::class.java)
        if (parseData != null) {
            val myDevices = deviceListMap[getDeviceCloudId()]
            val currentDeviceCoverBean = myDevices?.find { it.deviceUuid == uuid }
            // The on/off status is set for any matching device. Member counts are copied only for
            // smart light groups.
            currentDeviceCoverBean?.smartLightStatus = parseData.onoff
            if (currentDeviceCoverBean?.isSmartLightGroup == true) {
                currentDeviceCoverBean.lightGroupMemberCount = parseData.lightGroupMemberCount
                currentDeviceCoverBean.lightOnMemberCount = parseData.lightOnoffMemberCount
            }
        }
    }

    fun getHomeListFileName() = "home_list_${accountService().getUserId()}.json"

    fun setCurrentHomeGroupId(currentHomeGroupId: String) {
        setAccountId(currentHomeGroupId)
        // The id is persisted to the current home group file, next to the favorite group file.
        saveDataToFile(getCloudListFilePath(), getCurrentHomeGroupFileName(), CurrentHomeGroupIdWrapper(currentHomeGroupId))
    }

    @SuppressLint("NewApi")
    override fun getDeviceProperties(): List<Map<String, String>> {
        // Each map in the result has exactly one entry, from list key to cloudDeviceID. A device
        // appears once for every list it sits in. For example, deviceListMap {"g1": [A, B]} yields
        // [{g1: A}, {g1: B}].
        val result = mutableListOf<Map<String, String>>()
        for (it in deviceListMap.entries) {
            val key =  it.key
            it.value.forEach { o ->
                result.add(
                    HashMap<String, String>().apply {
                        put(key, o.cloudDeviceID)
                    }
                )
            }
        }
        for (it in sharedDevicesByGroup.entries) {
            val key =  it.key
            it.value.forEach { o ->
                result.add(
                    HashMap<String, String>().apply {
                        put(key, o.cloudDeviceID)
                    }
                )
            }
        }
        for (it in cloudDevicesByKey.entries) {
            val key =  it.key
            it.value.forEach { o ->
                result.add(
                    HashMap<String, String>().apply {
                        put(key, o.cloudDeviceID)
                    }
                )
            }
        }
        for (it in deviceListByGroupTemp.entries) {
            val key =  it.key
            it.value.forEach { o ->
                result.add(
                    HashMap<String, String>().apply {
                        put(key, o.cloudDeviceID)
                    }
                )
            }
        }
        return result
    }

    override fun setDeviceChannels(devGroupInfo: String, deviceUuidList: MutableList<String>) {
        val dev = TPGson.fromJson<DeviceListBean>(devGroupInfo, DeviceListBean::class.java)
        // dissociate is set on the bean before createDeviceForList reads it.
        dev?.dissociate = true
        val device = dev?.let { createDeviceForList(it) }

        if (dev == null || device == null) return
        synchronized(deviceListMap) {
            updateDeviceFromBean(dev, device, false, true)

            // move the matching devices out of every group into the temporary group lists
            deviceUuidList.forEach { channelId ->
                groups.forEach { gId ->
                    deviceListMap[gId.id]?.let { deviceList ->
                        deviceList.find { it.deviceUuid == channelId }?.let { dest ->
                            deviceListByGroupTemp[gId.id]?.add(dest) ?: deviceListByGroupTemp.put(gId.id, mutableListOf(dest))
                            removeByUuid(gId.id, deviceList, channelId)
                        }
                    }
                }
            }
            // The groups lock is taken while deviceListMap is still held, so counts are recomputed
            // after every move has finished.
            synchronized(groups) {
                updateGroupDeviceCounts()
            }
            // StatusCode(0) is posted only after the lists and counts are consistent. A failed
            // parse returns earlier and posts nothing.
            BaseApplication.getInstance().getBusManager().postEvent(StatusCode(0))
        }
    }

    override fun deleteDevices(devList: MutableList<String>) {
        val deviceList = mutableListOf<IPCMessageDevice>()
        devList.forEach {
            var hasShareId = false
            val device = getDeviceByChannel(it, -1, 0)
            val canDeleteDevice = (device.isNVR || device.isSupportMultiSensor)
            if (!device.isSmartLock && !device.isChargingStation) {
                for (channel in device.channelList) {
                    // Only channels shared by others that have a non-empty shareID become shared
                    // entries.
                    if (channel.isOthers && (channel.shareID != "" && channel.shareID != null)) {
                        // Multi-channel devices report the real channel id. Other devices use -1.
                        val channelId = if (device.isNVR || device.isSupportMultiSensor) channel.channelID else -1
                        deviceList.add(IPCMessageDevice(device.cloudDeviceID, isShared = true, channelId = channelId, shareId = channel.getShareID()))
                        hasShareId = true
                    }
                }
            } else {
                val shareId = device.shareInfo?.shareID
                if (device.isOthers && !shareId.isNullOrEmpty()) {
                    deviceList.add(IPCMessageDevice(device.cloudDeviceID, isShared = true, channelId = -1, shareId = shareId))
                    hasShareId = true
                }
            }
            // A plain entry is added only when no shared entry was made for this device. Only NVR
            // and multi-sensor devices carry maxChannelNumber; all others send 0.
            if (!hasShareId) {
                deviceList.add(IPCMessageDevice(
                    device.cloudDeviceID,
                    if (canDeleteDevice) device.maxChannelNumber else 0))
            }
        }
        (a_2.c().a("/MessageManager/ServicePath").navigation() as MessageService).saveDeviceList(deviceList)
    }

    override fun requestDeviceSync(
        coroutineScope: CoroutineScope,
        deviceList: List<DeviceForList>,
        isShowPad: Boolean,
        callback: ResponseHandler<String>
    ) {
            callback.onRequest()
            val data = JSONArray()
            deviceList.forEach { bean ->
                val item = JSONObject()
                // Virtual devices send no deviceId and are identified by uuid only.
                if (!bean.isVirtualDevice) { item.put("deviceId", bean.cloudDeviceID) }
                item.put("uuid", bean.deviceUuid)
                val simpleItem = JSONObject()
                // The flag is sent as the string "1" or "0".
                simpleItem.put("isShowPad", if (isShowPad) "1" else "0")
                item.put("attribute", simpleItem)
                data.put(item)
            }

            val body = JSONObject()
            body.put("deviceList", data)
            RequestExecutor.executeRequest(
                request = UpdateDeviceAttributeRequest(
                    requestData = body
                ),
                success = ErrorPairCallback(callback),
                error = ThrowableErrorCallback2(callback)
            )

    }

    fun getLocalDeviceListFileName() = "mine_local_device_list.json"

    fun setCurrentAccountId(id: String) {
        curDefaultGroupId = id
    }

    override fun updateDeviceAlias(uuid: String, alias: String) {
        deviceListMap[getDeviceCloudId()]?.find { it.deviceUuid == uuid }?.alias = alias
        // The alias is updated in both the own list and the temporary list under the same key, so
        // the two stay in step.
        deviceListByGroupTemp[getDeviceCloudId()]?.find { it.deviceUuid == uuid }?.alias = alias
    }
}
