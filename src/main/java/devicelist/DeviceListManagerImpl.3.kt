package devicelist

import devicelist.callback.OrderUpdateCallback
import android.annotation.SuppressLint
import callback.LoadingCallback
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.DeviceOfCloud
import com.jaltatia.devicelistmanagerexport.bean.Extend
import com.jaltatia.devicelistmanagerexport.bean.GetDeviceTagList
import com.jaltatia.devicelistmanagerexport.bean.GroupTag4Get
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.devicelistmanagerexport.bean.LocalDeviceCacheBean
import com.jaltatia.devicelistmanagerexport.bean.LocalDevicesWrapper
import com.jaltatia.devicelistmanagerexport.bean.OtherTag
import com.jaltatia.devicelistmanagerexport.bean.ShareInfoForDevList
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import deviceutil.downloadPreviewThumbs
import deviceutil.getChannelListInGroup
import deviceutil.getGroupIdList
import deviceutil.getOfflineTimestamp2
import deviceutil.getOrCreateCloudInfo
import deviceutil.isWirelessRouterType
import deviceutil.readJsonFromFile
import deviceutil.setLocalInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import channel.adapter.ShareInfoCache
import startup.AppStartupRecorder
import app.ids2.LoadingState
import app.ids2.LocalDeviceState
import app.devicelist2.NVRMediaUploadManager
import java.util.concurrent.ConcurrentHashMap

// Device list manager: keeps the local and cloud device lists, group tags and share info.
class DeviceListManagerImpl private constructor() : DeviceListManager {

    var flag = false

    val devIndexList = ArrayList<DevIndex>()
    val otherDevIndexList = ArrayList<DevIndex>()

    var loadingState: LoadingState = LoadingState.NO_LOADING
    val allDeviceList: MutableList<DeviceForList> = ArrayList()
    val homeList: MutableList<HomeBean> = ArrayList()
    val deviceListMap = ConcurrentHashMap<String, List<DeviceForList>>()
    val cachedDeviceListMap = ConcurrentHashMap<String, List<DeviceForList>>()
    val tempDeviceListMap = ConcurrentHashMap<String, List<DeviceForList>>()
    val lightSceneMap = ConcurrentHashMap<String, List<LightSceneBean>>()
    val stringMap = ConcurrentHashMap<String, String>()
    val deviceListBeans: MutableList<DeviceListBean> = ArrayList()
    val localDeviceList: MutableList<DeviceForList> = ArrayList()
    val dbDeviceList: MutableList<DeviceForList> = ArrayList()
    val lock = Any()

    companion object : BaseSingletonCompanion<DeviceListManagerImpl>() {
        override fun constructInstance(): DeviceListManagerImpl {
            return DeviceListManagerImpl()
        }
    }

    inner class AccountChangeListener : OrderUpdateCallback {
        override fun onAccountChanged(isLogin: Boolean, account: String, token: String) {
            // Resetting runs before either branch, so both login and logout start from an empty
            // list.
            resetDeviceList()
            if (isLogin) {
                onUserChanged(account)
                AppStartupRecorder.resetAppStartup()
                setAccountId(getAccountId())
                setAccountToken(getCloudToken())

                ServiceLocator.accessDevInfoServiceForList().handleEvent(6)
                fetchDeviceCount(true, null)
            } else {
                // Remote devices are marked invalid before the local list is reloaded.
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                requestLocalDeviceList(getCoroutineScope(), true)

                ShareInfoCache.clearCache()

                clearAccountData()
                // Account data and running upload tasks are cleared only on logout.
                NVRMediaUploadManager.resetRunningTasks()
            }
        }
    }

    @SuppressLint("NewApi")
    fun handleLoadEvent(event: LocalDeviceState, filterDiscovered: Boolean) {
        if (event == LocalDeviceState.LOCAL_DEV_READ_FROM_DB_FINISH) {
            //read from db
            val listFromDB = ServiceLocator.accessDevInfoServiceForList()
                .getDeviceList(1)
            // The snapshot keeps the full DB list, before the bound-device filter below.
            synchronized(dbDeviceList) {
                dbDeviceList.clear()
                dbDeviceList.addAll(listFromDB)
            }

            val listDataFromDB = ArrayList<DeviceForList>()
            for (dBItem in listFromDB) {
                // While logged in, bound devices are left out of the local list, except battery
                // doorbells.
                if (dBItem.isBind && ServiceLocator.accessAccountService().isLogin() && !dBItem.isBatteryDoorbell) {
                    continue
                }
                listDataFromDB.add(dBItem)
            }

            for (item in listDataFromDB) {
                item.downloadPreviewThumbs { }
            }

            synchronized(localDeviceList) {
                // On the first load, the list is rebuilt from the DB with the cached display type
                // and order; afterwards only devices with an unseen devID are appended, and
                // existing entries and their order stay as they are.
                if (localDeviceList.isEmpty()) {
                    val cloudList: LocalDevicesWrapper? =
                        getCloudListFilePath().readJsonFromFile(
                            localDeviceListFileName(),
                            LocalDevicesWrapper::class.java
                        )
                    val cacheDevices = cloudList?.devices

                    listDataFromDB.forEach { device ->
                        cacheDevices?.firstOrNull { it.devID == device.devID }
                            ?.let { cacheBean ->
                                device.setLocalInfo(
                                    DeviceOfCloud(
                                        "",
                                        cacheBean.displayType,
                                        cacheBean.order
                                    )
                                )
                            }
                    }
                    // Sorting must follow setLocalInfo, because it depends on the cached order
                    // applied above.
                    val result = listDataFromDB.sortedWith { item, item2 ->
                        compareDeviceOrder(item, item2)
                    }
                    localDeviceList.clear()
                    localDeviceList.addAll(result)
                } else {
                    listDataFromDB.forEach {
                        if (localDeviceList.none { that -> that.devID == it.devID }) {
                            localDeviceList.add(it)
                        }
                    }
                }
            }


        } else {
            synchronized(localDeviceList) {
                // Removal goes through the iterator so the list can shrink while it is being
                // walked.
                val iterator = localDeviceList.iterator()
                while (iterator.hasNext()) {
                    val device = iterator.next()
                    if (!device.isDiscover) {
                        val updated = getDeviceByChannel(device.devID, -1, 1)
                        device.updateDevice(updated)
                    }
                    // a discovered device is dropped when the current cloud list already has its mac
                    val remove = if (filterDiscovered && device.isDiscover) {
                        // Here localDeviceList is locked first and deviceListMap second.
                        synchronized(deviceListMap) {
                            val curCloudList = deviceListMap[getDeviceCloudId()] ?: arrayListOf()
                            curCloudList.firstOrNull {
                                it.mac == device.mac
                            } != null
                        }
                    } else {
                        false
                    }

                    // Same bound-device rule as the DB path, plus the discovered-duplicate
                    // removal.
                    if ((device.isBind && ServiceLocator.accessAccountService().isLogin() && !device.isBatteryDoorbell) || remove) {
                        iterator.remove()
                    }

                }

                // Compared by ordinal, so reordering LocalDeviceState changes which branch runs.
                if (event.ordinal == 1) {
                    synchronized(deviceListMap) {
                        val curCloudList = deviceListMap["0"] ?: arrayListOf()
                        curCloudList.forEach {
                            ServiceLocator.accessDevInfoServiceForList().updateDeviceInfo(it, 0)
                        }
                    }
                }

                if (event.ordinal == 2) {
                    removeMeshDiscoverDevices()
                    refreshMeshDiscoverDevices()
                }
            }


        }

        // Posted after the list update in both branches, so receivers see the updated list.
        BaseApplication.getInstance().busManager.postEvent(event)
    }

    override fun renameDevice(mac: String, hostState: String) {
        // No matching mac does nothing; hostState "1" or "2" maps to true and any other value to
        // false.
        val curCloudList = deviceListMap[getDeviceCloudId()] ?: arrayListOf()
        curCloudList.firstOrNull {
            it.mac == mac
        }?.let { deviceForList ->
            ServiceLocator.accessDepositService().updateHostState(
                deviceForList.cloudDeviceID,
                hostState == "1" || hostState == "2"
            )
        }
    }

    /**
     * True when any home has exactly this name.
     */
    override fun isDeviceShared(homeName: String): Boolean {
        synchronized(homeList) {
            return homeList.any { it.name == homeName }
        }
    }

    override fun fetchDeviceOwner(groupID: String, callback: ResponseHandler<String>) {
        val paramJson = JSONObject()
        paramJson.put("groupId", groupID)
        // Success reports status 0; an error reports the status with an empty string.
        RequestExecutor.sendRequest(
            requestType = {
                TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "getDeviceOwner", paramJson.toString())
            },
            callbackSuccessHandler = { callback.onCallback(it, 0) },
            callbackErrorHandler = { status, _ -> callback.onCallback("", status) },
        )
    }

    override fun setRefreshCallback(callback : (Int) -> Unit) {
        // The refresh runs immediately, and the callback gets the load result code.
        requestLocalDeviceList(
            getScope(),
            fromSelf = true,
            callback = LoadDevListCallBack { callback(it) }
        )
    }

    override fun updateChannelSelection(
        devID: String,
        removeChannelBitmap: Int,
        channelIDList: ArrayList<Int>,
        callback: LoadingCallback,
        tag: String
    ) {
        callback.onLoading()
        CoroutineScope(Dispatchers.IO).launch {
        }.apply {
            addDeviceCallback(tag, this)
        }
    }

    /**
     * Builds device beans with their group tags for the devices of the current default group.
     */
    fun getDeviceListBeans2(): List<DeviceListBean> {
        val resultList = ArrayList<DeviceListBean>()
        synchronized(deviceListMap) {
            val curCloudList = deviceListMap[getDeviceCloudId()]
            // A missing entry for the current cloud id gives an empty result.
            val it = curCloudList?.iterator()
            while (it != null && it.hasNext()) {
                val device = it.next()
                val tagList = ArrayList<GroupTag4Get>()
                // One tag per group id the device belongs to, carrying that group's display type,
                // order and channel bitmap.
                device.getGroupIdList().forEach { id ->
                    val groupInfo = device.getOrCreateCloudInfo(id)
                    tagList.add(
                        GroupTag4Get(
                            null,
                            groupInfo.displayType,
                            id,
                            groupInfo.order,
                            groupInfo.channelBitmap
                        )
                    )
                }
                resultList.add(
                    DeviceListBean(
                        device.cloudDeviceID,
                        GetDeviceTagList(OtherTag(""), tagList),
                        "",
                        device.isOnline,
                        device.alias,
                        getDeviceIdAt(device.subType),
                        device.alias,
                        device.mac,
                        "",
                        device.getOfflineTimestamp2(),
                        "",
                        "",
                        "",
                        "",
                        false,
                        "",
                        "",
                        Extend()
                    )
                )
            }
        }
        return resultList
    }


    /**
     * Requests the devices of a group by tag, 50 per page, following further pages,
     * then fetches their online status.
     */
    suspend fun reqDeviceListByGroupTag(groupId: String, parentGroupId: String, queryTag: String = "group", lastIndex: Int = 0)
            : Pair<Int, List<DeviceListBean>> {
        val deviceList2 = ArrayList<DeviceListBean>()
        val baseUrl = "/biz/v1/"
        val subUrl = "getDeviceListByTag"
        val dataJson = JSONObject()
        dataJson.put("queryTag", queryTag)
        val queryJson = JSONObject()
        queryJson.put("groupId", groupId)
        queryJson.put("pGroupId", parentGroupId)
        // Zero means the first page, so lastIndex is only sent for following pages.
        if (lastIndex > 0) {
            queryJson.put("lastIndex", lastIndex)
        }
        dataJson.put("queryValue", queryJson)
        dataJson.put("limit", 50)
        dataJson.put(
            "multiRegion",
            if (ServiceLocator.accessDeviceSettingService().isMultiRegion()) 1 else 0
        )
        val dataStr = dataJson.toString()
        // Declared var because the result of a following page overwrites error.
        var (error, rspJsonStr) = TPNetworkContext.submitCloudRequestWithSubUrl(
            baseUrl,
            subUrl,
            dataStr
        )
        if (error == 0) {
            val deviceList = TPGson.fromJson(rspJsonStr, DeviceList::class.java)
            deviceList?.deviceList?.forEach { device ->
                val mac = device.mac
                var formatedMac = ""
                // Inserts a dash before every even index except the first, so "AABBCCDDEEFF"
                // becomes "AA-BB-CC-DD-EE-FF"; an odd-length mac leaves a single trailing
                // character after the last dash.
                mac.forEachIndexed { index, c ->
                    if (index % 2 == 0 && index != 0) {
                        formatedMac += "-"
                    }
                    formatedMac += c
                }
                device.mac = formatedMac
                // routers fall back to the device model when the alias is empty, other devices to "灯"
                device.alias = if (isWirelessRouterType(device.deviceType)) {
                    device.alias.isNullOrEmpty().let { flag -> if (flag) device.deviceModel else device.alias } ?: ""
                } else {
                    // A null alias becomes "灯", but an empty alias is kept as it is.
                    device.alias ?: "灯"
                }

                device.deviceName = device.deviceName ?: ""
                device.hwId = device.hwId ?: ""
                device.hwVer = device.hwVer ?: ""
                device.fwId = device.fwId ?: ""
                device.fwVer = device.fwVer ?: ""
                device.deviceModel = device.deviceModel ?: ""
                device.urlForDevice = device.urlForDevice ?: ""
                // A missing dissociate flag counts as true.
                device.isDissociate = device.isDissociate ?: true
                device.userIcon = device.userIcon ?: ""
                device.customType = device.customType ?: ""
                // The time zone arrives encoded and is decoded to UTF-8 text; a null stays empty.
                device.timeZone = device.timeZone?.decodeToUTF8() ?: ""

            }
            deviceList?.let {
                deviceList2.addAll(it.deviceList)
                // A full page of 50 means more may follow, so the next page is requested from
                // nextIndex; later pages use the default "group" queryTag, not the one passed in.
                if (it.deviceList.size >= 50) {
                    val nextIdx = it.nextIndex
                    val (error2, deviceCloudList) = reqDeviceListByGroupTag(
                            groupId,
                            parentGroupId,
                            lastIndex = nextIdx
                        )
                    // The last page's error replaces the first one; devices from pages that
                    // succeeded are kept even when a later page fails.
                    error = error2
                    if (error2 == 0) {
                        deviceList2.addAll(deviceCloudList)
                    }

                }
            }


        }

        // Runs even when the first request failed, in which case the list passed in is empty.
        val deviceList3 = reqGetOnlineStatusList(deviceList2)


        return Pair(error, deviceList3.toMutableList())
    }

    /**
     * 获取本地缓存设备列表
     */
    override fun getLocalDeviceCache(): List<LocalDeviceCacheBean> {
        // A null read result gives an empty list.
        return getCloudListFilePath().readJsonFromFile(
            getLocalDeviceListFileName(),
            LocalDevicesWrapper::class.java
        )?.devices ?: arrayListOf()
    }

    fun getShareInfos(devForList: DeviceForList, channelBitmap: String): List<ShareInfoForDevList> {
        val tempList = arrayListOf<Int>()
        // An empty bitmap selects every channel the device has in group "".
        if (channelBitmap.isEmpty()) {
            getChannelListInGroup(devForList, "").forEach {
                tempList.add(it.channelID)
            }
        } else {
            // the bitmap is read from its last character: position i set means channel i
            for (i in 0 until channelBitmap.length) {
                // For "0110", i=1 and i=2 hit a '1', so channels 1 and 2 are selected.
                if (channelBitmap[channelBitmap.length - 1 - i] == '1') {
                    tempList.add(i)
                }
            }
        }

        // A share entry matches only on both the cloud device id and a selected channel.
        return ShareInfoCache.getCachedShareInfos().filter {
            it.cloudDeviceID == devForList.cloudDeviceID && tempList.contains(it.channelID)
        }
    }

}
