package devicelist

import devicelist.callback.OrderUpdateCallback
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.bean.DeviceForMeshAdding
import com.jaltatia.tplibcomm.bean.RouterMeshDiscoverDevice
import com.jaltatia.tpnetworkutil.TPNetworkContext
import deviceutil.charAtOrDefault
import deviceutil.shouldShowAlarm
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ids2.LoadingState
import org.json.JSONArray
import org.json.JSONObject
import channel.adapter.ShareInfoCache
import startup.AppStartupRecorder
import app.devicelist2.NVRMediaUploadManager
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class DeviceListManagerImpl private constructor() : DeviceListManager {
    var dirty = false

    val devIndexes = ArrayList<DevIndex>()
    val pendingDevIndexList = ArrayList<DevIndex>()

    var loadingState = LoadingState.NO_LOADING

    val cachedDeviceList: List<DeviceForList>

    val homeList: List<HomeBean>

    val deviceListMap: ConcurrentHashMap<String, MutableList<DeviceForList>>

    val shareDeviceListMap: ConcurrentHashMap<String, MutableList<DeviceForList>>

    val localDeviceListMap: ConcurrentHashMap<String, MutableList<DeviceForList>>

    val groupDeviceIdMap: ConcurrentHashMap<String, MutableList<String>>

    val lightSceneMap: ConcurrentHashMap<String, MutableList<LightSceneBean>>

    val groupNameMap: ConcurrentHashMap<String, String>

    val speakerInfos: List<NetworkSpeakerInfoBean>

    val deviceListBeans: List<DeviceListBean>

    val discoverDeviceList: MutableList<DeviceForList>

    inner class AccountChangeListener : OrderUpdateCallback {
        override fun onAccountChanged(
            isLogin: Boolean,
            account: String,
            token: String
        ) {
            // The cached device list is cleared before either branch, so login and logout both
            // start from an empty list.
            resetDeviceList()
            if (isLogin) {
                onUserChanged(account)
                AppStartupRecorder.instance.resetAppStartup()
                // The account id and token are set before the device list refresh and device count
                // request, which run under the new account.
                setAccountId(getAccountId())
                setAccountToken(getCloudToken())

                val accessDevInfoService =
                    ServiceLocator.accessDevInfoServiceForList()
                accessDevInfoService.refreshDeviceList(6)

                fetchDeviceCount(true, null)
            } else {
                // After logout the remote entries are marked invalid and only local devices are
                // requested again. The share cache, account data and running NVR upload tasks are
                // cleared as well.
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                requestLocalDeviceListDefaults(getCoroutineScope(this@DeviceListManagerImpl), true)
                ShareInfoCache.clearCache()
                clearAccountData()
                // 移除全局上传任务，清空正在运行队列
                NVRMediaUploadManager.resetRunningTasks()
            }
        }
    }

    /**
     * Only the list stored under the current cloud id is searched; devices cached for other keys
     * return null.
     */
    override fun getCachedDevice(deviceId: String): DeviceForList? =
        deviceListMap[getDeviceCloudId()]?.firstOrNull { device ->
            device.getCloudDeviceID() == deviceId
        }


    override fun requestDeviceBindState(
        scope: CoroutineScope,
        devID: String,
        speakerId: String,
        unitType: Int,
        callback: ResponseHandler<Boolean>
    ) {
        // onRequest runs on the caller's thread before the IO work starts.
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            GetSpeakerMsgPushCoroutine(
                devID,
                speakerId,
                unitType,
                callback
            )
        }
    }

    fun removeMeshDiscoverDevices() {
        // filter builds a separate list, so removing from discoverDeviceList inside the loop does
        // not disturb the iteration.
        val removeListNotDiscover = discoverDeviceList.filter { device ->
            device.isMeshDiscover()
        }
        removeListNotDiscover.forEach { device ->
            if (device.isDiscover()) {
                device.isMeshDiscover = false
                device.meshDiscoverMainRouterWifiList.clear()
            } else {
                discoverDeviceList.remove(device)
            }
        }
    }

    fun refreshMeshDiscoverDevices() {
        val toRefreshDiscoverDeviceList =
            mutableListOf<Pair<RouterMeshDiscoverDevice, DeviceForMeshAdding>>()

        val originalDeviceList =
            Collections.synchronizedList(mutableListOf<DeviceForList>())
        // Candidate routers are plain discovered devices that are not themselves discovery or mesh
        // results, plus the bound devices of type 0.
        originalDeviceList.addAll(discoverDeviceList.filter { device ->
            !device.isDiscover() && !device.isMeshDiscover()
        })
        originalDeviceList.addAll(getDevicesByType(0))

        for (e in originalDeviceList) {
            if (e.isRouter && e.isOnline && e.routerMeshDiscoverDeviceList.isNotEmpty() && hasDeviceById(
                    e.deviceID.toLong()
                )
            ) {
                // Bound means the router is in the list stored under the current cloud id.
                val isDeviceBound = deviceListMap[getDeviceCloudId()]?.contains(e) ?: false
                val deviceForMeshAdding = DeviceForMeshAdding(
                    e.token,
                    e.ip,
                    e.mac,
                    if (isDeviceBound) e.cloudDeviceID else e.mac,
                    e.alias,
                    e.model,
                    e.discoverUsername,
                    e.discoverFeatureType,
                    e.type,
                    isDeviceBound,
                    e.isOnline,
                    e.isSupportMesh,
                    e.isSupportMesh3,
                    e.routerWifiInfoList,
                    e.routerHyfiExtList.size,
                    e.routerWifiInfoList
                )
                val isAccountLogin = ServiceLocator.accessAccountService().isLogin()

                toRefreshDiscoverDeviceList.addAll(
                    e.routerMeshDiscoverDeviceList.filter {
                        // Skips mesh-found devices whose MAC, compared case-insensitively, already
                        // belongs to a candidate, so a known device is not listed twice.
                        !originalDeviceList.any { device -> device.mac.equals(it.mac, true) }
                                && shouldShowAlarm(
                            it.type,
                            deviceForMeshAdding.routerHyfiExtCount,
                            isAccountLogin
                        )
                    }.mapIndexed { _, device ->
                        Pair(
                            device,
                            deviceForMeshAdding
                        )
                    }
                )
            }
        }

        // All changes to discoverDeviceList happen under its lock; the collection step above only
        // reads it.
        synchronized(discoverDeviceList) {
            toRefreshDiscoverDeviceList.forEach { pair ->
                val device = pair.first
                val deviceForMeshAdding = pair.second
                val meshDiscoverDeviceIndex = discoverDeviceList.indexOfFirst {
                    it.mac.equals(device.mac, true)
                }
                // A MAC already in the list is merged in place, keeping its position. A new one is
                // inserted at the front, so the newest mesh results appear first.
                if (meshDiscoverDeviceIndex != -1) {
                    mergeMeshDiscoverDevice(meshDiscoverDeviceIndex, device, deviceForMeshAdding)
                } else {
                    discoverDeviceList.add(
                        0,
                        ServiceLocator.accessDevInfoServiceForList().createMeshDiscoverDevice(
                            device,
                            deviceForMeshAdding
                        )
                    )
                }
            }
        }
    }

    /**
     * 获取当前账号下支持分享且非他人分享的设备列表
     */
    override fun getDeviceList(): List<DeviceForList> = getDevicesByType(0).filter { deviceForList ->
        deviceForList.isSupportShare() && !deviceForList.isOthers()
    }

    override fun getDeviceByChannel(
        cloudDeviceID: String,
        channelID: Int,
        condition: Int
    ): DeviceForList? {
        return ServiceLocator.accessDevInfoServiceForList().findDeviceByChannel(cloudDeviceID, channelID, condition)
    }

    override fun updateDeviceGroupList(coroutineScope: CoroutineScope, deviceList: List<DeviceForList>, dstGroupIdList: List<String>,
                                       callback: ResponseHandler<String>) {
        callback.onRequest()
        // 捕捉下面请求可能出现的异常
        val coroutineExceptionHandler = CoroutineErrorHandler(CoroutineExceptionHandler, coroutineScope, callback)
        //跟踪并发异步调用
        val isError = Ref.BooleanRef()
        val errCount = Ref.IntRef()
        val changeSuccessGroupList: MutableList<DeviceForList> =
            Collections.synchronizedList(ArrayList<DeviceForList>())
        //并发异步请求
        coroutineScope.launch(Dispatchers.IO + coroutineExceptionHandler) {
            MoveDevicesToGroupCoroutine(
                dstGroupIdList,
                deviceList,
                this@DeviceListManagerImpl,
                isError,
                errCount,
                changeSuccessGroupList,
                callback
            )
        }
    }


    override fun isDeviceListEmpty() = dirty

    private suspend fun cloudReqUpdateDeviceAlarmConfigByIndex(
        deviceList:ArrayList<DeviceForList>,
        type: Int,//alarmType
        groupID: String,
        contentFlag: Int,
        startIndex: Int
    ):Int {
        // Sends the alarm switches in batches of at most 5 devices, then recurses on the rest.
        // Returns 0 once every batch succeeds, or the first non-zero response code, leaving later
        // batches unsent. With 12 devices, the batches are 0..4, 5..9 and 10..11, so three
        // requests.
        if(startIndex >= deviceList.size) {
            return 0
        }
        val size = if(deviceList.size - startIndex >5) 5 else deviceList.size - startIndex
        val devicesTagList = JSONArray()
        for(index in startIndex..< startIndex+size){
            val device = deviceList[index]
            val deviceJSONObject = JSONObject().apply {
                put("deviceId", device.cloudDeviceID)
            }
            val groupJSONArray = JSONArray()
            val groupJSONObject = JSONObject()
            val alarmConfigJSONObject = JSONObject()
            var camAlarmSwitch = ""
            var alarmSwitch = ""
            var videoBlockSwitch = ""
            //先取最新云端开关状态，再覆盖当前修改的开关状态
            //设备支持NVR或者多传感器时需要更改多个通道的开关设置
            if(device.isNVR||device.isSupportMultiSensor) {
                val originCamAlarm = CharArray(device.maxChannelNumber){'0'}
                val originAlarm = CharArray(device.maxChannelNumber){'0'}
                val originVideoBlock = CharArray(device.maxChannelNumber){'0'}
                //根据之前请求的开关配置更新开关状态
                synchronized(deviceListMap) {
                    deviceListMap[groupID]?.firstOrNull { deviceInfo ->
                        deviceInfo.cloudDeviceID == device.cloudDeviceID
                    }
                }?.alarmConfigMap?.get(groupID)?.let { alarmConfigBeanPI->
                    for(i in 0 until device.maxChannelNumber){
                        // type 1 reads the at-home strings; any other type reads the outdoor ones,
                        // matching the keys written below.
                        if(type == 1){
                            originAlarm[i] = alarmConfigBeanPI.alarmSwitchAtHome.charAtOrDefault(i)
                            originCamAlarm[i] = alarmConfigBeanPI.cameraAlarmSwitchAtHome.charAtOrDefault(i)
                            originVideoBlock[i] = alarmConfigBeanPI.videoBlockSwitchAtHome.charAtOrDefault(i)
                        }else{
                            originAlarm[i] = alarmConfigBeanPI.alarmSwitchOutDoor.charAtOrDefault(i)
                            originCamAlarm[i] = alarmConfigBeanPI.cameraAlarmSwitchOutDoor.charAtOrDefault(i)
                            originVideoBlock[i] = alarmConfigBeanPI.videoBlockSwitchOutDoor.charAtOrDefault(i)
                        }
                    }
                }
                //从设备上获取最新开关配置
                for(channel in device.channelList){
                    // Switch strings are stored right to left, so channel 0 is the last character.
                    // With maxChannelNumber 4, channel 0 writes index 3 and channel 3 writes index
                    // 0. channelID must be below maxChannelNumber to land inside the array.
                    val changeIndex = device.maxChannelNumber - channel.channelID - 1
                    val cameraAlarmSwitch = if (channel.getAlarmConfig(type)) {
                        '1'
                    } else {
                        '0'
                    }
                    originCamAlarm[changeIndex] = cameraAlarmSwitch

                    val alarmSwitchChar = if (channel.getAlarmPushConfig(type)) {
                        '1'
                    } else {
                        '0'
                    }
                    originAlarm[changeIndex] = alarmSwitchChar

                    val videoBlockSwitchChar = if (channel.getLenMaksConfig(type)) {
                        '1'
                    } else {
                        '0'
                    }
                    originVideoBlock[changeIndex] = videoBlockSwitchChar
                }
                camAlarmSwitch = String(originCamAlarm)
                alarmSwitch = String(originAlarm)
                videoBlockSwitch = String(originVideoBlock)
            }else{//单通道设备只需要更改总开关
                camAlarmSwitch = if (device.getAlarmConfig(type)) {
                    "1"
                } else {
                    "0"
                }

                alarmSwitch = if (device.getAlarmPushConfig(type)) {
                    "1"
                } else {
                    "0"
                }

                videoBlockSwitch = if (device.getLenMaskConfig(type)) {
                    "1"
                } else {
                    "0"
                }
            }
            val groupJSONObject_alarmConfig = alarmConfigJSONObject.apply {
                // contentFlag is a bit mask of which switches to send: 1 is the alarm push switch,
                // 2 is the camera alarm switch and 4 is the video block switch. For example, 5
                // sends the alarm and video block switches and leaves the camera switch untouched.
                if(type==1){//at home
                    if((contentFlag and 1) > 0 ) put("alarmSwitchAtHome", alarmSwitch)
                    if((contentFlag and 2) > 0 ) put("cameraAlarmSwitchAtHome", camAlarmSwitch)
                    if((contentFlag and 4) > 0 ) put("videoBlockSwitchAtHome", videoBlockSwitch)
                }else{//outdoor
                    if((contentFlag and 1) > 0 ) put("alarmSwitchOutDoor", alarmSwitch)
                    if((contentFlag and 2) > 0 ) put("cameraAlarmSwitchOutDoor", camAlarmSwitch)
                    if((contentFlag and 4) > 0 ) put("videoBlockSwitchOutDoor", videoBlockSwitch)
                }
            }
            val groupJSONObject_group = groupJSONObject.apply {
                put("groupId", groupID)
                put("alarmConfig", groupJSONObject_alarmConfig)
            }
            groupJSONArray.put(groupJSONObject_group)

            val deviceLJSONObject_devTag = JSONObject().apply {
                put("group", groupJSONArray)
            }
            deviceJSONObject.put("devTag", deviceLJSONObject_devTag)
            devicesTagList.put(deviceJSONObject)
        }
        val params = JSONObject().apply {
            put("deviceList", devicesTagList)
            // The request is scoped to the current user name as pGroupId, while groupID goes
            // inside each device's devTag.
            put("pGroupId", getCurrentUserName())
        }
        val response = TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/","updateDeviceTag",params.toString())
        if(response.first != 0) return response.first
        TPLog.d("devicelist_manager", "updateDeviceTag_success startIndex $startIndex endIndex ${startIndex+size}")
        return cloudReqUpdateDeviceAlarmConfigByIndex(deviceList, type, groupID, contentFlag, startIndex+size)
    }

}
