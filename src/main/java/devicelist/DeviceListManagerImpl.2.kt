package devicelist

import android.annotation.SuppressLint
import android.text.TextUtils
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceConfigBean
import com.jaltatia.devicelistmanagerexport.bean.DeviceConfigBeanList
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.DevicesWrapper
import com.jaltatia.devicelistmanagerexport.bean.GroupsWrapper
import com.jaltatia.devicelistmanagerexport.bean.HomesWrapper
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.devmanager.ui.bean.Chm
import com.jaltatia.devmanager.ui.bean.ChmDelDev
import com.jaltatia.devmanager.ui.bean.ChmDelRemoteDev
import com.jaltatia.devmanager.ui.bean.ChmRemote
import com.jaltatia.devmanager.ui.bean.Method
import com.jaltatia.devmanager.ui.bean.ReqDelChmDevice
import com.jaltatia.devmanager.ui.bean.ReqDelChmRemoteDevice
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.devicelist.GlobalFileManager
import app.utils.CommonHelper
import callbacks.ResponseHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import startup.AppStartupRecorder
import org.json.JSONArray
import org.json.JSONObject
import app.devicelist2.NVRMediaUploadManager
import app.ids2.LoadingState
import app.ids2.StatusCode
import kotlin.collections.CollectionsKt as n_2
import devicelist.callback.OrderUpdateCallback
import channel.adapter.ShareInfoCache
import java.util.concurrent.ConcurrentHashMap

class DeviceListManagerImpl : DeviceListManager {

    private val devIndexes = arrayListOf<DevIndex>()

    private val devChannels = arrayListOf<DevIndex>()

    override var loadingState: LoadingState = LoadingState.NO_LOADING

    private lateinit var groups: List<GroupBean>

    private lateinit var deviceList: List<DeviceForList>

    private lateinit var homeList: List<HomeBean>

    private lateinit var deviceListMap: ConcurrentHashMap<String, List<DeviceForList>>

    private lateinit var sharedDevicesByGroup: ConcurrentHashMap<String, List<DeviceForList>>

    private lateinit var lightSceneMap: ConcurrentHashMap<String, List<LightSceneBean>>

    private lateinit var groupNameMap: ConcurrentHashMap<String, String>

    private lateinit var discoverDeviceList: MutableList<DeviceForList>

    private lateinit var deviceListBeans: ArrayList<DeviceListBean>

    private lateinit var deviceListByGroupTemp: ConcurrentHashMap<String, MutableList<DeviceForList>>

    private lateinit var loginListener: OrderUpdateCallback

    private lateinit var lock: Any

    private lateinit var channelEnabledMap: HashMap<Long, Boolean>

    /**
     * 账户修改监听
     */
    inner class AccountChangeListener : OrderUpdateCallback {
        override fun onAccountChanged(isLogin: Boolean, account: String, token: String) {
            // The list is reset first in both branches, so a login never starts from the previous
            // account's devices.
            resetDeviceList()
            if (isLogin) {
                onUserChanged(account)
                AppStartupRecorder.resetAppStartup()
                // The account id and token are set again here, after the startup record has been
                // reset.
                setAccountId(getAccountId())
                setAccountToken(getCloudToken())
                ServiceLocator.accessDevInfoServiceForList().refreshDeviceStatus(6)
                fetchDeviceCount(true, null)
            } else {
                // Remote devices are marked invalid before the forced reload. After that, upload
                // tasks, account data and the share cache are cleared.
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                loadDeviceList(currentHomeId, true)
                NVRMediaUploadManager.resetRunningTasks()
                clearAccountData()
                ShareInfoCache.clearCache()
            }
        }
    }

    override fun removeDevice(mac: String) {
        // discoverDeviceList is lateinit, so this throws if the method runs before the list is
        // assigned.
        synchronized(discoverDeviceList) {
            // Only mesh-discovered entries can be removed here. The mac match ignores case, and
            // only the first match is removed.
            val index = discoverDeviceList.indexOfFirst {
                it.isMeshDiscover && it.mac.equals(mac, true)
            }
            if (index != -1) {
                discoverDeviceList.removeAt(index)
                // The refresh event is posted only when something was actually removed.
                BaseApplication.instance.busManager.postEvent(StatusCode(0))
            }
        }
    }

    @SuppressLint("NewApi")
    override suspend fun fetchDeviceDescription(userCloudToken: String): String {
        // Returns "" when the request fails or no group has identity "ALL_DEVICE". If several
        // groups match, the last one wins.
        var allDeviceSetId = ""
        val requestGroupListData = requestGroupList("", userCloudToken)
        if (requestGroupListData.first == 0) {
            requestGroupListData.second.forEach { groupBean ->
                if (TextUtils.equals(groupBean.identity, "ALL_DEVICE")) {
                    allDeviceSetId = groupBean.groupId
                }
            }
        }
        return allDeviceSetId
    }


    fun onUserChanged(userName: String) {
        // Starts storage setup on IO and returns before it has finished.
        getScope().launch(Dispatchers.IO) {
            StorageInitCoroutine(userName)
        }
    }


    override fun setDeviceIdList(devGroupInfo: String, deviceUuidList: List<String>) {
        synchronized(deviceListMap) {
            // A uuid found in several groups is moved out of each of them into
            // deviceListByGroupTemp. Uuids found in no group are skipped.
            deviceUuidList.forEach { id ->
                groups.forEach { groupBean ->
                    val devices = deviceListMap[groupBean.id]
                    if (devices != null) {
                        val targetDevice = devices.find { device -> device.deviceUuid == id }
                        if (targetDevice != null) {
                            // The first device for a group creates that group's list in
                            // deviceListByGroupTemp; later devices are appended to it.
                            deviceListByGroupTemp[groupBean.id]?.add(targetDevice)
                                ?: run {
                                    val list = arrayListOf<DeviceForList>()
                                    list.add(targetDevice)
                                    deviceListByGroupTemp[groupBean.id] = list
                                }
                            removeByUuid(groupBean.id, devices, id)
                        }
                    }
                }
            }
            // groups is locked while deviceListMap is still held. Any other path that takes both
            // locks must take them in this order.
            synchronized(groups, ::refreshDevIndexList)
            BaseApplication.instance.busManager.postEvent(StatusCode(0))
        }
    }

    override fun findDevIndex(
        cloudDeviceID: String,
        channelId: Int,
        groupID: String,
        isLast: Boolean,
        entranceType: Int
    ): DevIndex? {
        val currentDevInfo =
            DevIndex(cloudDeviceID, channelId, if (entranceType != 0) "0" else groupID)
        val devIndexArray = getDevIndexList(entranceType)
        // If the entry is not in the list, indexOf gives -1, so nexIndex is 0 and the first entry
        // comes back. This relies on DevIndex equality matching all three fields built above.
        val nexIndex = devIndexArray.indexOf(currentDevInfo) + 1

        // Past the end, isLast wraps round to the first entry and otherwise gives null. An empty
        // list also lands here, because 0 >= 0.
        if (nexIndex >= devIndexArray.size) {
            return if (isLast) {
                getFirstDevIndex(entranceType)
            } else {
                null
            }
        }
        return devIndexArray[nexIndex]
    }

    override fun requestDeviceNickname(
        coroutineScope: CoroutineScope,
        groupID: String,
        callback: ResponseHandler<String>
    ) {
        // onRequest runs on the caller's thread before the IO work starts.
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val groupResult =
                this@DeviceListManagerImpl.loadDeviceGroupWithDefault(
                    groupID,
                    getCurrentUserName(),
                    index = -1
                )
            if (groupResult.first == 0) {
                val list = arrayListOf<DeviceListBean>()
                groupResult.second.forEach {
                    // Only supported device types get their alarm config applied.
                    if (it.deviceType in CommonHelper.getSupportedDeviceTypes()) {
                        list.add(it)
                    }
                }
                list.forEach { deviceListBean ->
                    synchronized(deviceListMap) {
                        val devices = this@DeviceListManagerImpl.deviceListMap[groupID]
                        devices?.find { it.cloudDeviceID == deviceListBean.deviceId }?.let {
                            deviceListBean.devTag.group.forEach { tag ->
                                this@DeviceListManagerImpl.applyAlarmConfig(
                                    it,
                                    tag.channelBitmap,
                                    tag.groupId,
                                    tag.alarmConfig
                                )
                            }
                        }
                    }
                }
            }
            // The result is delivered on Main whether the request succeeded or failed, and it
            // carries the original result code.
            withContext(Dispatchers.Main) {
                callback.onResult(CommonResponse(groupResult))
            }
        }
    }

    override fun getDeviceModelName(uuid: String): String? {
        return groupNameMap[uuid]
    }

    /**
     * 获取多d配置
     */
    override suspend fun fetchDeviceConfigs(
        cloudSetId: String,
        deviceUUidArray: List<String>
    ): Pair<Int, List<DeviceConfigBean>> {
        val result = arrayListOf<DeviceConfigBean>()
        val requestBody = JSONObject().apply {
            put("pGroupId", cloudSetId)
            put(
                "uuidList",
                JSONArray().apply {
                    deviceUUidArray.forEach {
                        put(it)
                    }
                }
            )
        }.toString()
        val post =
            TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "getDeviceFamilyConfig", requestBody)
        // On a non-zero code, or when the body does not parse, the list is empty but the code is
        // still returned. The request body is {"pGroupId": cloudSetId, "uuidList": [uuid, ...]}.
        if (post.first == 0) {
            TPGson.fromJson(post.second, DeviceConfigBeanList::class.java)?.let {
                result.addAll(it.deviceList)
            }
        }
        return post.first to result
    }


    fun deleteChannel(cloudID: String, parentIndex: Int, childIndex: Int): DevResponse {
        // If the parent has no channel at childIndex, an empty DevResponse is returned and nothing
        // is sent.
        val devRespon = getDeviceByChannel(cloudID, -1, parentIndex).getChannelBeanByID(
            childIndex
        )
            ?: return DevResponse()
        val devMethod: Method = if (devRespon.isDevRemoteAddedOnly) {
            ReqDelChmRemoteDevice(
                ChmRemote(
                    ChmDelRemoteDev(
                        n_2.c(
                            arrayOf("${childIndex + 1}")
                        )
                    )
                )
            )
        } else {
            ReqDelChmDevice(
                Chm(
                    ChmDelDev(
                        n_2.c(
                            arrayOf("${childIndex + 1}")
                        )
                    )
                )
            )
        }
        return TPDeviceInfoStorageContext.sendDeviceMethod(
            cloudID,
            -1,
            parentIndex,
            devMethod,
            false
        )
    }

    // An empty home id reads the plain cache files; any other id reads that home's cache files.
    private suspend fun readFileCacheData(homeId: String) {
        // Every file is read before any state changes. If one is missing or fails to parse, the
        // method returns and the in-memory lists stay as they were.
        if (!TextUtils.equals(homeId, "")) {
            val homes = GlobalFileManager.readJsonFromFile(
                getCloudListFilePath(),
                getHomeListFileName(),
                HomesWrapper::class.java
            )?.homes ?: return
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome homeList" + homes.size)
            val groupList = GlobalFileManager.readJsonFromFile(
                getCloudListFilePath(),
                getGroupListPrefix() + homeId + ".json",
                GroupsWrapper::class.java
            )?.groups ?: return
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome groupList" + groupList.size)
            val devices = GlobalFileManager.readJsonFromFile(
                getCloudListFilePath(),
                getDeviceListPrefix() + homeId + ".json",
                DevicesWrapper::class.java
            )?.devices ?: return
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome deviceList " + devices.size)
            // deviceListBeans is replaced as a whole under its own lock, so readers never see a
            // mix of old and new entries.
            synchronized(deviceListBeans) {
                deviceListBeans.clear()
                deviceListBeans.addAll(devices)
            }
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome handle home list begin")
            // Homes are applied before groups, and groups before devices.
            updateHomeGroups(homes, true, false)
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome handle home list end")
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome handle group list begin")
            updateGroups(groupList, true)
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome handle device list begin")
            handleDeviceList(devices, homeId, null, true)
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome handle device list end")
        } else {
            val groupList = GlobalFileManager.readJsonFromFile(
                getCloudListFilePath(),
                getGroupListFileName(),
                GroupsWrapper::class.java
            )?.groups ?: return
            TPLog.d("devicelist_manager", "readFileCacheData groupList" + groupList.size)
            val devices = GlobalFileManager.readJsonFromFile(
                getCloudListFilePath(),
                getDeviceListFileName(),
                DevicesWrapper::class.java
            )?.devices ?: return
            TPLog.d("devicelist_manager", "readFileCacheData deviceList " + devices.size)
            synchronized(deviceListBeans) {
                deviceListBeans.clear()
                deviceListBeans.addAll(devices)
            }
            TPLog.d("devicelist_manager", "readFileCacheData handle group list begin")
            updateGroups(groupList, true)
            TPLog.d("devicelist_manager", "readFileCacheData handle group list end")

            TPLog.d("devicelist_manager", "readFileCacheData handle device list begin")
            handleDeviceList(devices, callback = null, isFromCache = true)
            TPLog.d("devicelist_manager", "readFileCacheData handle device list end")
        }
    }

    override fun hasDeviceId(channelId: Long): Boolean {
        // A channel with no entry counts as false.
        return channelEnabledMap[channelId] ?: false
    }

    fun getAlarmSwitchState(
        deviceInfo: DeviceForList,
        currentGroupId: String,
        alarmBitmap: Int,
        isPageGroup: Boolean
    ): Int {
        val channelIdList = arrayListOf<Int>()
        val pushConfigList = arrayListOf<Boolean>()
        val alarmConfigList = arrayListOf<Boolean>()
        val lensMaskConfigList = arrayListOf<Boolean>()

        // NVR and multi-sensor devices send one entry per channel; other devices send one entry
        // for their own channelID. The four lists stay aligned by index.
        if (deviceInfo.isNVR || deviceInfo.isSupportMultiSensor) {
            deviceInfo.channelList.forEach {
                channelIdList.add(it.channelID)
                // isPageGroup uses each channel's config without regard to group; otherwise the
                // config is read for currentGroupId.
                if (isPageGroup) {
                    pushConfigList.add(it.getAlarmPushConfig(alarmBitmap))
                    alarmConfigList.add(it.getAlarmConfig(alarmBitmap))
                    lensMaskConfigList.add(it.getLenMaksConfig(alarmBitmap))
                } else {
                    pushConfigList.add(it.getAlarmPushConfigByGroup(currentGroupId, alarmBitmap))
                    alarmConfigList.add(it.getAlarmConfigByGroup(currentGroupId, alarmBitmap))
                    lensMaskConfigList.add(it.getLenMaksConfigByGroup(currentGroupId, alarmBitmap))
                }
            }
        } else {
            channelIdList.add(deviceInfo.channelID)
            if (isPageGroup) {
                pushConfigList.add(deviceInfo.getAlarmPushConfig(alarmBitmap))
                alarmConfigList.add(deviceInfo.getAlarmConfig(alarmBitmap))
                lensMaskConfigList.add(deviceInfo.getLenMaskConfig(alarmBitmap))
            } else {
                pushConfigList.add(deviceInfo.getAlarmPushConfigByGroup(currentGroupId, alarmBitmap))
                alarmConfigList.add(deviceInfo.getAlarmConfigByGroup(currentGroupId, alarmBitmap))
                lensMaskConfigList.add(deviceInfo.getLenMaskConfigByGroup(currentGroupId, alarmBitmap))
            }
        }

        // Returns the result code from setDefenceConfig unchanged.
        return TPDeviceInfoStorageContext.setDefenceConfig(
            deviceInfo.cloudDeviceID,
            channelIdList.toIntArray(),
            pushConfigList.toBooleanArray(),
            alarmConfigList.toBooleanArray(),
            lensMaskConfigList.toBooleanArray()
        )
    }

}
