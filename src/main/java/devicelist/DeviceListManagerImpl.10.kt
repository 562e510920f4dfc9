package devicelist

import devicelist.callback.OrderUpdateCallback
import android.annotation.SuppressLint
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.LoadDevListCallBack
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.FwListBatchInfoBean
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.devicelistmanagerexport.bean.LightScenesData
import com.jaltatia.devicelistmanagerexport.bean.RouterHyfiScanExt
import com.jaltatia.devmanager.ui.bean.FirmwareUpgradeNotificationInfo
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.phone.network.TPNetworkUtils
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.ids2.LoadingState
import app.ids2.StatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import channel.adapter.ShareInfoCache
import startup.AppStartupRecorder
import kotlin.collections.CollectionsKt as n_2
import kotlin.collections.CollectionsKt as v_2
import app.devicelist2.NVRMediaUploadManager
import utils.getUsbTetherIp
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class DeviceListManagerImpl : DeviceListManager {

    val groups: MutableList<GroupBean>
    val firmwareUpgradeInfo: FirmwareUpgradeNotificationInfo
    val deviceList: List<DeviceForList>
    val homeList: List<HomeBean>

    val deviceListMap: ConcurrentHashMap<String, MutableList<DeviceForList>>
    val lightSceneMap: ConcurrentHashMap<String, List<LightSceneBean>>

    val groupNameMap: ConcurrentHashMap<String, String>

    val deviceListBeans2: List<DeviceListBean>

    val discoverDeviceList: MutableList<DeviceForList>

    val cachedDevices: MutableList<DeviceForList>

    val pendingDevIndexList = ArrayList<DevIndex>()
    val devIndexes = ArrayList<DevIndex>()

    var loadingState: LoadingState = LoadingState.NO_LOADING

    inner class AccountChangeListener : OrderUpdateCallback {
        override fun onAccountChanged(loggedIn: Boolean, account: String, token: String) {
            // Cached lists are reset on both login and logout, before the new state is loaded.
            resetDeviceList()
            if (loggedIn) {
                onUserChanged(account)

                AppStartupRecorder.resetAppStartup()
                setAccountId(getAccountId())
                setAccountToken(getCloudToken())
                ServiceLocator.accessDevInfoServiceForList().refreshDeviceInfo(6)
                fetchDeviceCount(true, null)
            } else {
                // Remote devices are marked invalid before the local list is requested, so remote
                // entries are not shown after logout.
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                requestLocalDeviceList(coroutineScope, true)
                ShareInfoCache.clearCache()
                clearAccountData()
                NVRMediaUploadManager.resetRunningTasks()
            }
        }
    }

    fun sendTransferRequest(
        command: String,
        ip: String,
        token: String,
        callback: ResponseHandler<String>?,
    ) {
        RequestExecutor.execute(
            request = SubmitLocalDeviceRequestSuspend(command, ip, token),
            onSuccess = PairResultCallback(callback),
            onError = LogExceptionHandler2(command)
        )
        // onRequest is reported after the request has been handed to the executor.
        callback?.onRequest()
    }

    override fun setDeviceOwner(uuid: String, lightSceneDataValue: String) {
        val lightScenesData =
            TPGson.fromJson(lightSceneDataValue, LightScenesData::class.java)
        // A value that parses to null changes nothing, and so does a uuid not found in the default
        // group.
        lightScenesData?.run {
            deviceListMap[curDefaultGroupId]?.find { it.deviceUuid == uuid }?.let {
                groupNameMap.put(uuid, lightScenesData.curLightMode)
                if (it.isSmartLightGroup) {
                    // Light scene lists are kept only for smart light groups, while curLightMode
                    // is stored for any matched device.
                    lightSceneMap.put(uuid, lightModeList.toMutableList())
                }
            }
        }
    }

    override fun fetchDeviceDetail(deviceId: String, callback: ResponseHandler<String>) {
        RequestExecutor.execute(
            request = GetPairDeviceListCoroutine(deviceId),
            onSuccess = PairDeviceTimestampCallback(callback),
            onError = PairDeviceTimestampErrorCallback(callback)
        )
        callback.onRequest()
    }

    override fun addDevices(localList: List<DeviceForList>) {
        getScope().launch(Dispatchers.IO) {
            synchronized(sortedDevices) {
                // Cached devices that show up again in the local list; the local entry is refreshed from the device info
                val matchedDevices = sortedDevices.filter { oldDevice ->
                    val newDevice = localList.find {
                        // A cached device counts as matched only when the local copy is unbound or
                        // is a battery doorbell.
                        it.devID == oldDevice.devID && (!it.isBind || it.isBatteryDoorbell)
                    }
                    if (newDevice != null) {
                        newDevice.updateDevice(getDeviceByChannel(newDevice.devID, -1, 1))
                    }
                    newDevice != null
                }

                val addToCache = mutableListOf<DeviceForList>()

                if (matchedDevices.isNotEmpty()) {
                    addToCache.addAll(matchedDevices)
                }

                // Unbound local devices that are not cached yet go to the front
                val newDevices = ArrayList<DeviceForList>()
                // Bound local devices that were not matched are never added here.
                for (newDevice in localList.filter { newDevice ->
                    matchedDevices.find { it.devID == newDevice.devID } == null && !newDevice.isBind
                }) {
                    newDevices.add(getDeviceByChannel(newDevice.devID, -1, 1))
                }
                if (newDevices.isNotEmpty()) {
                    addToCache.addAll(0, v_2.e0(newDevices))
                }

                // The list is rebuilt as discovered entries, then new unbound devices, then
                // matched cached ones; cached devices missing from localList are dropped.
                val discovers = sortedDevices.filter {
                    it.isDiscover || it.isMeshDiscover
                }
                sortedDevices.clear()
                sortedDevices.addAll(discovers)
                sortedDevices.addAll(addToCache)

                BaseApplication.getInstance().busManager.postEvent(StatusCode(0))
            }
        }
    }

    override fun setDeviceAttribute(
        pGroupId: String,
        groupId: String,
        groupName: String
    ) {
        // New custom groups go in at index min(size, 2), so the first two entries keep their
        // places; with fewer than two groups the new one is appended.
        synchronized(groups) {
            groups.add(
                if (groups.size < 2) groups.size else 2,
                GroupBean(
                    groupId,
                    "CUSTOM",
                    pGroupId, groupName, 1, 0, false
                )
            )
        }
        synchronized(deviceListMap) {
            // Every new group id gets an empty synchronized list, so later deviceListMap lookups
            // for it find a list rather than null.
            deviceListMap.put(groupId, Collections.synchronizedList(mutableListOf<DeviceForList>()))
        }
    }

    fun queryRouterHyfiScanExt(
        uiVersion: Int,
        device: DeviceForList,
        callback: (DeviceForList, ArrayList<RouterHyfiScanExt>) -> Unit,
    ) {
        // uiVersion 0 wraps the hyfi query in a deviceId and requestData envelope; other versions
        // send the bare method body.
        val command: String = if (uiVersion == 0) {
            "{" +
                    "\"deviceId\": \"" + device.cloudDeviceID +
                    "\", \"requestData\": {" +
                    "\"method\": \"get\", " +
                    "\"hyfi\":{" + "\"table\": \"scanned_ext\"" + "}}}"
        } else {
            "{" +
                    "\"method\": \"get\", " + "\"hyfi\":{" + "\"table\": \"scanned_ext\"" + "}}"
        }

        sendHyfiCommand(uiVersion, command, device.ip, device.token, RouterHyfiScanCallback(callback, device))
    }

    suspend fun transferFamilyRequest(
        action: Int,
        mTargetGroupIds: List<String>,
        mTargetPGroupId: String,
        mSrcPGroupId: String,
        mTransDevices: List<DeviceForList>,
    ): Pair<Int, String> {
        // Only the devices matching the first transferred device are sent
        val mDeviceList = if (mTransDevices.isNotEmpty()) {
            deviceListMap[curDefaultGroupId]?.filter {
                it.cloudDeviceID == mTransDevices[0].cloudDeviceID
            } ?: ArrayList()
        } else {
            ArrayList()
        }
        val deviceIdList = mDeviceList.map { it.cloudDeviceID }
        val childDeviceIds = mDeviceList.map { if (it.isSmartLight) it.deviceHostUuid else it.deviceUuid }
        var isVirtualDeivice = false
        if (mDeviceList.isNotEmpty()) {
            isVirtualDeivice = mDeviceList[0].isVirtualDevice
        }
        val jsonRoot = JSONObject()
        jsonRoot.put("action", action)
        val array = JSONArray()
        mTargetGroupIds.forEach {
            array.put(it)
        }
        // targetGroupIds is only sent for actions 0 and 1.
        if (action == 0 || action == 1) {
            jsonRoot.put("targetGroupIds", array)
        }
        jsonRoot.put("targetPGroupId", mTargetPGroupId)
        jsonRoot.put("srcPGroupId", mSrcPGroupId)
        // Virtual devices are sent by uuid, with smart lights using their host uuid; all others
        // are sent by cloud device id.
        if (isVirtualDeivice) {
            val childArrays = JSONArray()
            for (it in childDeviceIds) {
                childArrays.put(it)
            }
            jsonRoot.put("uuids", childArrays)
        } else {
            val childArays = JSONArray()
            for (it in deviceIdList) {
                childArays.put(it)
            }
            jsonRoot.put("deviceIds", childArays)
        }

        return TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            "transferFamily",
            jsonRoot.toString()
        )
    }


    override fun getDeviceByIdAndType(
        id: Long,
        type: Int
    ): DeviceForList = getDeviceByIdAndChannel(id, type, -1)

    override fun getDeviceByIdAndChannel(
        id: Long,
        type: Int,
        channel: Int
    ): DeviceForList = ServiceLocator.accessDevInfoServiceForList().getDevice(id, channel, type)

    @SuppressLint("NewApi")
    override fun setFirmwareBatchInfo(fwList: List<FwListBatchInfoBean>) {
        val context = BaseApplication.getInstance()
        for (fmBatchInfo in fwList) {
            // Entries without a device id are skipped.
            val deviceID = fmBatchInfo.deviceId ?: continue
            // Highest fwUpgradeLevel among the entries, with null levels counted as 0; a null or
            // empty fwList gives 0. Example: levels [1000, null, 3000] give 3000.
            val level = if (fmBatchInfo.fwList.isNullOrEmpty()) 0 else
                fmBatchInfo.fwList?.map { fwBean -> fwBean.fwUpgradeLevel ?: 0 }?.maxByOrNull { it }!!
            // Devices at level 3000 or above are flagged for an upgrade notification.
            if (level >= 3000) {
                firmwareUpgradeInfo.addNeedNotifyFwDeviceId(deviceID)
            }
            // Written for every device with an id, level 0 included, so an earlier stored level is
            // always overwritten.
            SPUtils.putInt(
                context,
                String.format("deviceID%s_firmware_upgrade_alarm_level", deviceID),
                level
            )
        }
    }

    override fun setDeviceOrderIds(
        devIDs: MutableList<String>,
        mode: Int
    ) {
        when (mode) {
            0 -> {
                for (deviceID in devIDs) {
                    removeDeviceAndDependents(deviceID)
                    TPDeviceInfoStorageContext.setDeleteDevice(deviceID, mode)
                    for (shareInfoForDevList in ShareInfoCache.getCachedShareInfos()) {
                        if (shareInfoForDevList.cloudDeviceID == deviceID) {
                            ServiceLocator.accessShareService().removeShareInfo(shareInfoForDevList.shareID)
                        }
                    }
                    val deviceForList = deviceListMap[curDefaultGroupId]?.firstOrNull {
                        it.cloudDeviceID == deviceID || it.devID == deviceID
                    }
                    deviceForList?.run {
                        if (!deviceForList.isBatteryDoorbell) {
                            // A cached device that is not a battery doorbell and not in the
                            // discover list is given position 1.
                            if (cachedDevices.any { it.devID == deviceForList.devID }) {
                                if (discoverDeviceList.none { it.devID == deviceForList.devID }) {
                                    setDevicePosition(deviceForList.devID, 1)
                                }
                            }
                        }
                    }
                }
                // Under the map lock, devIDs are stripped from every group, then the cloud ids
                // left in the default group are taken; a missing default group gives an empty
                // list.
                val cloudDeviceIDs = deviceListMap.let {
                    synchronized(it) {
                        for ((_, value) in it) {
                            removeMatchingDevices(value, devIDs)
                        }
                        it.get(curDefaultGroupId)?.map { it.cloudDeviceID }?.toMutableList() ?: mutableListOf()
                    }
                }
                deleteDevices(cloudDeviceIDs.run {
                    ArrayList<String>().apply { addAll(this@run) }
                })

                BaseApplication.getInstance().busManager.postEvent(StatusCode(0))
            }
            1 -> {
                // Mode 1 touches only the discover list and storage; modes 2 and 5 touch storage
                // only; any other mode does nothing.
                removeMatchingDevices(discoverDeviceList, devIDs)
                for (deviceID in devIDs) {
                    TPDeviceInfoStorageContext.setDeleteDevice(deviceID, mode)
                }
                BaseApplication.getInstance().busManager.postEvent(StatusCode(0))
            }
            2, 5 -> {
                for (deviceID in devIDs) {
                    TPDeviceInfoStorageContext.setDeleteDevice(deviceID, mode)
                }
            }
            else -> {
            }
        }
    }

    override fun refreshDeviceList() {
        removeDeviceCache(findMyFamilyGroupId())
    }

    fun getLocalIpAddresses(): ArrayList<String> {
        val ip: String? = if (ServiceLocator.accessAccountService().preferGeneralIpAddress()) {
            TPNetworkUtils.getIPAddress(BaseApplication.getInstance())
        } else {
            TPNetworkUtils.getWifiIPAddress(BaseApplication.getInstance())
        }
        val ips = ArrayList<String>()
        v_2.K(n_2.h(ip, getUsbTetherIp()), ips)
        return ips
    }

    // Returns the index entry just before the given device, or the first one if asked for
    override fun findDevIndexByName(
        cloudDeviceID: String,
        channel: Int,
        groupID: String,
        returnFirstDev: Boolean,
        type: Int,
    ): DevIndex? {
        val devIndexList: MutableList<DevIndex> = getDevIndexList(type)
        // Devices of a non-zero type are indexed under group "0". A missing entry gives indexOf -1
        // and so i = -2; the first entry gives i = -1; both fall through to the fallback.
        val i =
            devIndexList.indexOf(DevIndex(cloudDeviceID, channel, if (type != 0) '0' + "" else groupID)) - 1
        return if (i >= 0) devIndexList[i] else if (returnFirstDev) getFirstDevIndex(
            type
        ) else null
    }

    override fun loadDeviceList(uiVersionType: Int, callback: LoadDevListCallBack) {
        TPDeviceInfoStorageContext.loadLocalList(uiVersionType, callback, getLocalIpAddresses())
    }
}
