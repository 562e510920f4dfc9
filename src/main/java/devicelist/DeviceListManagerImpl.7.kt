package devicelist

import devicelist.callback.OrderUpdateCallback
import android.annotation.SuppressLint
import android.text.TextUtils
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import channel.adapter.ShareInfoCache
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerVolumeBean
import com.jaltatia.devicelistmanagerexport.bean.TpdsResponseBean
import com.jaltatia.devicelistmanagerexport.bean.TransferFamilyResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineExceptionHandler
import startup.AppStartupRecorder
import app.ids2.LoadingState
import app.ids2.StatusCode
import app.devicelist2.NVRMediaUploadManager

class DeviceListManagerImpl private constructor() : DeviceListManager {
    private var isReady = false

    private val devIndexList = ArrayList<DevIndex>()
    private val pendingDevIndexList = ArrayList<DevIndex>()

    private var loadingState: LoadingState = LoadingState.NO_LOADING

    private val groupList: MutableList<GroupBean>
    private val cloudDeviceList: List<DeviceForList>
    private val homeList: MutableList<HomeBean>
    private val allDeviceMap: ConcurrentHashMap<String, MutableList<DeviceForList>>

    private val deviceMap: ConcurrentHashMap<String, List<DeviceForList>>
    private val roomDeviceMap: ConcurrentHashMap<String, List<DeviceForList>>
    private val lightSceneMap: ConcurrentHashMap<String, List<LightSceneBean>>
    private val cameraDeviceList: ArrayList<DeviceListBean>
    private val deviceErrorMessage: List<NetworkSpeakerInfoBean>
    private val deviceErrorCode: List<NetworkSpeakerVolumeBean>
    private val deviceMapTemp: ConcurrentHashMap<String, List<DeviceForList>>
    private lateinit var accountName: String
    private lateinit var accountToken: String

    companion object : BaseSingletonCompanion<DeviceListManagerImpl>() {
        /**
         * The constructor is private, so instances come only through this singleton companion.
         */
        override fun constructInstance(): DeviceListManagerImpl {
            return DeviceListManagerImpl()
        }
    }

    inner class AccountChangeListener : OrderUpdateCallback {
        override fun onAccountChanged(isLogin: Boolean, account: String, token: String) {
            // The device list is cleared before either branch, so no devices from the previous
            // account survive the switch.
            resetDeviceList()
            if (isLogin) {
                onUserChanged(account)
                AppStartupRecorder.instance.resetAppStartup()
                setAccountId(getAccountId())
                setAccountToken(getCloudToken())
                ServiceLocator.accessDevInfoServiceForList().refreshDevices(6)
                fetchDeviceCount(true, null)
            } else {
                // On logout, remote devices are marked invalid and only the local list is
                // reloaded, before the account data is cleared.
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                requestLocalDeviceList(managerScope, true)
                ShareInfoCache.clearCache()

                clearAccountData()
                NVRMediaUploadManager.resetRunningTasks()
            }
        }
    }

    @SuppressLint("NewApi")
    override fun requestDeviceBatchConfig(
        coroutineScope: CoroutineScope,
        deviceList: ArrayList<DeviceForList>,
        buttonCount: Int,
        groupID: String,
        digitalPort: Int,
        replyTag: Boolean,
        callback: ResponseHandler<String>
    ) {
        // An empty list replies success (code 0) at once, without calling onRequest.
        if (deviceList.size <= 0) {
            callback.onResponse(0, "", "")
            return
        }

        callback.onRequest()

        // Any uncaught exception in the IO work is reported to the callback as error -1 on the
        // main thread.
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, _ ->
            coroutineScope.launch(Dispatchers.Main) {
                CallBackUtils.replyError(callback, -1)
            }
        }
        coroutineScope.launch(Dispatchers.IO + coroutineExceptionHandler) {
            val errorCode: Int = hostDeviceInfoExportListCoroutine(
                deviceList,
                buttonCount,
                groupID,
                digitalPort
            )

            if (errorCode != 0) {
                withContext(Dispatchers.Main) {
                    CallBackUtils.replyError(callback, errorCode)
                }
                return@launch
            }

            // The empty success reply is sent only after this block returns, and only if the
            // export step above returned 0.
            supervisorScope { deviceConfigUpdateCoroutine(deviceList, groupID, buttonCount, replyTag) }

            withContext(Dispatchers.Main) {
                CallBackUtils.replyEmpty(callback)
            }
        }
    }

    override fun requestDeviceListUpdate(
        coroutineScope: CoroutineScope,
        deviceList: List<DeviceForList>,
        dstGroupIDs: List<String>,
        dstPGroupID: String,
        srcPGroupID: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()

        coroutineScope.launch(Dispatchers.IO) {
            val response = getDeviceInfo(0, dstGroupIDs, dstPGroupID, srcPGroupID, deviceList)
            if (response.first != 0) {
                withContext(Dispatchers.Main) {
                    getTransferFamilyError(callback, response)
                }

                return@launch
            }
            val cameraConfig = TPGson.fromJson(response.second, TransferFamilyResponse::class.java) ?: return@launch
            when {
                // State 0 means the transfer is done. Only the first device's home group ID is
                // written to storage before the in-memory list is updated.
                cameraConfig.state == 0 -> {
                    if (deviceList.isNotEmpty()) {
                        TPDeviceInfoStorageContext.updateHomeGroupId(deviceList[0].cloudDeviceID, 0, dstPGroupID)
                    }
                    updateList(deviceList)

                    withContext(Dispatchers.Main) {
                        transferFamilyStateFinish(cameraConfig, callback)
                    }
                }
                // States 10 to 19 trigger one retry with the flag set to 1. Integer division
                // truncates toward zero, so negative states never match this branch. The retry
                // result goes to the callback whether or not it succeeded.
                cameraConfig.state / 10 == 1 -> {
                    // Second attempt with the retry flag set
                    val retryResponse = getDeviceInfo(1, dstGroupIDs, dstPGroupID, srcPGroupID, deviceList)
                    if (retryResponse.first == 0) {
                        if (deviceList.isNotEmpty()) {
                            TPDeviceInfoStorageContext.updateHomeGroupId(deviceList[0].cloudDeviceID, 0, dstPGroupID)
                        }
                        updateList(deviceList)
                    }
                    withContext(Dispatchers.Main) {
                        transferFamilyErrorAction(callback, retryResponse)
                    }
                }
                else -> {
                    withContext(Dispatchers.Main) {
                        transferFamilyResultFinish(cameraConfig, callback)
                    }
                }
            }
        }
    }

    override fun isDeviceAvailable(groupID: String): Boolean {
        val groupBean = groupList.firstOrNull { it.id == groupID }
        // Only a group whose identity is "FAVORITES" counts. An unknown group ID gives false.
        return groupBean?.identity?.let {
            it.equals("FAVORITES")
        } ?: false
    }

    fun getLocalDeviceListFileName(): String {
        // One file per user ID, so local lists from different accounts stay separate.
        return "local_device_list_" + ServiceLocator.accessAccountService().getUserId() + ".json"
    }

    fun setAccountToken(accountToken: String) {
        this.accountToken = accountToken
    }

    @SuppressLint("NewApi")
    override fun setDeviceTags(
        devGroupUuid: String,
        groupIdList: List<String>,
        uuidList: List<String>
    ) {
        // First removes devGroupUuid from every group that holds it and remembers those groups.
        // The listed devices are then re-inserted at the head of exactly those groups.
        val existGroupIds = arrayListOf<String>()
        for (groupBean in groupList) {
            val groupDevices = allDeviceMap[groupBean.id] ?: continue
            groupDevices.firstOrNull { it.deviceUuid == devGroupUuid }?.also {
                removeByUuid(groupBean.id, groupDevices, devGroupUuid)
                existGroupIds.add(groupBean.id)
            }
        }
        val existDevices = arrayListOf<DeviceForList>()
        // Devices are looked up in deviceMapTemp under the current cloud ID. UUIDs that are not
        // found there are skipped.
        for (uuid in uuidList) {
            val deviceList = deviceMapTemp[getDeviceCloudId()] ?: continue
            val device = deviceList.firstOrNull { it.deviceUuid == uuid } ?: continue
            existDevices.add(device)
        }
        for (device in existDevices) {
            for (groupId in existGroupIds) {
                allDeviceMap[groupId]?.add(0, device)
            }
        }

        // Group counts are recomputed under the groupList lock before the status event is posted,
        // so listeners see the new counts.
        synchronized(groupList, {
            updateGroupDeviceCounts()
        })
        BaseApplication.instance.getBusManager().postEvent(StatusCode(0))
        for (device in existDevices) {
            requestDeviceStatus(device.deviceUuid)
            if (device.isSmartLight) {
                fetchLightScenes(device.deviceUuid)
            }
        }
    }

    fun getAllDeviceGroupId(): String {
        // Returns "0" when no group has the ALL_DEVICE identity. If several match, the last one
        // wins.
        var groupId = "0"
        for (group in groupList) {
            if (TextUtils.equals(group.identity, "ALL_DEVICE")) {
                groupId = group.id
            }
        }
        return groupId
    }

    fun setReady2(result: Boolean) {
        isReady = result
    }

    @SuppressLint("NewApi")
    override fun setDeviceGroups(devGroupUuid: String, groupIdList: List<String>, uuidList: List<String>) {
        val addList = arrayListOf<DeviceForList>()
        for (uuid in uuidList) {
            val deviceList = deviceMapTemp[getDeviceCloudId()] ?: continue
            val device = deviceList.firstOrNull { it.deviceUuid == uuid } ?: continue
            addList.add(device)
        }

        // Each found device is inserted at the front of every listed group. Groups with no entry
        // in allDeviceMap are skipped.
        for (device in addList) {
            for (groupId in groupIdList) {
                allDeviceMap[groupId]?.add(0, device)
            }
        }

        synchronized(groupList, {
            updateGroupDeviceCounts()
        })

        BaseApplication.instance.getBusManager().postEvent(StatusCode(0))
        for (device in addList) {
            requestDeviceStatus(device.deviceUuid)
            if (device.isSmartLight) {
                fetchLightScenes(device.deviceUuid)
            }
        }
    }

    override fun isDeviceListReady(): Boolean {
        synchronized(allDeviceMap, {
            return allDeviceMap.isEmpty()
        })
    }

    // Channel IDs are counted from the end of the mask
    @SuppressLint("NewApi")
    fun produceMask(chooseValue: Boolean, localChannelList: List<ChannelForList>, channelCount: Int): String {
        // Builds one character per channel, starting all '0' when chooseValue is true and all '1'
        // otherwise, then sets '1' for each listed channel. Channel N lands at index channelCount
        // - N - 1, so with channelCount 4, chooseValue true and channels 0 and 2, the result is
        // "0101". Channel IDs outside 0 until channelCount are ignored.
        val stringBuilder = CharArray(channelCount)
        for (i in 0 until channelCount) {
            stringBuilder[i] = if (chooseValue) {
                '0'
            } else {
                '1'
            }
        }

        for (channelInfoForList in localChannelList) {
            val idx = channelCount - channelInfoForList.channelID - 1
            if (idx in 0 until channelCount) {
                stringBuilder[idx] = '1'
            }
        }
        return String(stringBuilder)
    }

    fun setAccountId(accountId: String) {
        this.accountName = accountId
    }

    override fun getDeviceById(uuid: String): DeviceForList? {
        // Matches on deviceHostUuid within the current cloud account's list. Returns null when
        // that account has no list.
        val tmpDeviceList = allDeviceMap[getDeviceCloudId()] ?: return null
        return tmpDeviceList.firstOrNull {
            it.deviceHostUuid == uuid
        }
    }

    override fun setDeviceEnabled(uuid: String, online: Boolean) {
        val deviceList = allDeviceMap[getDeviceCloudId()] ?: return
        deviceList.firstOrNull { it.deviceUuid == uuid }?.run {
            setIsOnline(online)
        }
    }

    override fun fetchDeviceStatus(uuid: String, callback: ResponseHandler<String>?) {
        callback?.run { onRequest() }

        val smartParams =
            "{\"method\": \"get\", \"uri\": \"/tpds/data/onoff\"}"
        RequestExecutor.submit(
            request = { requestTpds(smartParams, uuid) },
            onSuccess = { result: Pair<Int, String> ->
                val tpdsResponseBean = TPGson.fromJson(result.second, TpdsResponseBean::class.java)

                val errorCode = tpdsResponseBean?.errorCode ?: -1
                val status = if (errorCode == 0) {
                    // On success the on/off state is "1" and is cached per UUID. On any error the
                    // last cached state is used, or false if there is none.
                    tpdsResponseBean?.data?.run {
                        (this == "1").also { deviceSharedMap[uuid] = it }
                    } ?: false
                } else {
                    deviceSharedMap[uuid] ?: false
                }

                synchronized(deviceMap) {
                    val deviceList = deviceMap[getDeviceCloudId()] ?: return@synchronized
                    deviceList.firstOrNull { it.deviceUuid == uuid }?.run {
                        setSwitchEndUpdate(true)
                        if (isSmartLight) {
                            setSmartLightStatus(status)
                        } else {
                            setSmartRelayStatus(status)
                        }
                    }
                }

                callback?.run { onResponse(errorCode, result.second, TPNetworkContext.getErrorMessage(errorCode)) }
            },
            onError = { callback?.onResponse(-1, "", "") }
        )
    }
}
