package devicelist

import android.annotation.SuppressLint
import app.devicelist.getGroupIdList
import app.devicelist.saveDataToFile
import app.devicelist2.NVRMediaUploadManager
import app.ids2.LoadingState
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.CloudOnlineStatusListReqBean
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceGroup
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.DeviceStatusBean
import com.jaltatia.devicelistmanagerexport.bean.DeviceStatusList
import com.jaltatia.devicelistmanagerexport.bean.DevicesWrapper
import com.jaltatia.devicelistmanagerexport.bean.GroupTag
import com.jaltatia.devicelistmanagerexport.bean.GroupsWrapper
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.log.TPLog
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.tpnetworkutil.TPNetworkContext
import channel.adapter.ShareInfoCache
import devicelist.callback.OrderUpdateCallback
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import startup.AppStartupRecorder
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

class DeviceListManagerImpl private constructor() : DeviceListManager {
    private var loadingState: LoadingState = LoadingState.NO_LOADING


    private val groups: List<GroupBean> = mutableListOf()
    private val deviceList: List<DeviceForList> = mutableListOf()
    private val homeList: MutableList<HomeBean> = mutableListOf()
    private val deviceListMap: ConcurrentHashMap<String, List<DeviceForList>> = ConcurrentHashMap()
    private val extraDeviceListMap: ConcurrentHashMap<String, List<DeviceForList>> = ConcurrentHashMap()
    private val auxDeviceListMap: ConcurrentHashMap<String, List<DeviceForList>> = ConcurrentHashMap()

    val channelIdListMap: ConcurrentHashMap<String, List<String>> = ConcurrentHashMap()

    private val lightSceneMap: ConcurrentHashMap<String, List<LightSceneBean>> = ConcurrentHashMap()
    private val stringMap: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    private val deviceListBeans: ArrayList<DeviceListBean> =
        ArrayList()

    private val speakerInfos: MutableList<NetworkSpeakerInfoBean> = mutableListOf()
    private val flagMap: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()
    private val idFlagMap: HashMap<Long, Boolean> = HashMap()

    private val devIndexes: ArrayList<DevIndex> = ArrayList()
    private val extraDevIndexes: ArrayList<DevIndex> = ArrayList()
    private var isFetchDeviceListCalled: Boolean = false

    @Volatile
    private var cachedScope: CoroutineScope? = null

    inner class AccountChangeListener : OrderUpdateCallback {
        override fun onAccountChanged(isLogin: Boolean, account: String, token: String) {
            // Both branches start from an emptied list, so no data from the previous account
            // survives the switch.
            resetDeviceList()

            if (isLogin) {
                onUserChanged(account)
                AppStartupRecorder.resetAppStartup()

                // The id and token are set before the refresh and the count fetch that follow.
                setAccountId(getAccountId())
                setAccountToken(getCloudToken())
                ServiceLocator.accessDevInfoServiceForList().refreshDeviceInfo(6)

                fetchDeviceCount(true, null)
            } else {
                // Remote devices are marked invalid before the local list is requested.
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                requestLocalDeviceList(coroutineScope, true)
                ShareInfoCache.clearCache()
                this@DeviceListManagerImpl.clearAccountData()
                NVRMediaUploadManager.resetRunningTasks()
            }
        }
    }


    @SuppressLint("NewApi")
    override fun requestDeviceStatus(
        scope: CoroutineScope,
        deviceID: String,
        callback: (isSuccess: Int, isOnline: Boolean?,) -> Unit
    ) {
        scope.launch(Dispatchers.IO) {
            // A device may be looked up by cloud id or by MAC. The default devices are used only
            // when deviceListBeans has no match.
            val listBean: DeviceListBean? = synchronized(deviceListBeans) {
                deviceListBeans.find { it.deviceId == deviceID || it.mac == deviceID }
            } ?: getDefaultDevices().find { it.deviceId == deviceID || it.mac == deviceID }
            // An unknown device is reported as -1 with a null online state, and no request is
            // made.
            if (listBean == null) {
                withContext(Dispatchers.Main) {
                    callback(-1, null)
                }
                return@launch
            }

            val urlForDevice = listBean.urlForDevice
            // Always sends the bean's deviceId, even when the caller passed a MAC.
            val result: Pair<Int, List<DeviceStatusBean>?> = reqGetDeviceListOnlineStatus(arrayListOf(listBean.deviceId), urlForDevice)
            // Stays null when the request fails or the response has no entry for this device.
            // Callers must handle null separately from false.
            var isOnline: Boolean? = null

            if (result.first == 0) {
                result.second?.forEach { status ->
                    status.status?.let {
                        if (listBean.deviceId == status.deviceId) {
                            val newStatus = it.toInt()
                            // Only a status of 1 counts as online. Every other value marks the
                            // device offline.
                            listBean.online = newStatus == 1
                            isOnline = listBean.online

                            // Mirror the new state onto the matching entry of the default group
                            val listBeans  = synchronized(deviceListMap) {
                                deviceListMap["0"]?.find { device ->
                                    device.cloudDeviceID == listBean.deviceId
                                }
                            }
                            listBeans?.let {
                                it.isOnline = listBean.online
                                TPDeviceInfoStorageContext.setOnlineStatus(
                                    listBean.deviceId,
                                    it.channelID,
                                    it.listType,
                                    newStatus
                                )
                            }
                        }
                    }
                }
            }

            // The callback always runs on the main thread, whatever the result.
            withContext(Dispatchers.Main) {
                callback(result.first, isOnline)
            }
        }
    }

    override fun clearDeviceCache() {
        if (!ServiceLocator.accessAccountService().isLogin()) return

        // Prints failures instead of letting them propagate out of the launched coroutine.
        val scope = CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }

        val groupId: String = this.getGroupIdOrDefault(getCurrentUserName())
        getScope().launch(Dispatchers.IO + scope) {
            // Snapshots the groups under their lock, so the file write does not iterate a list
            // that may change.
            val groupTagList: List<DeviceGroup> = synchronized(getGroupBeans()) {
                getGroupBeans()
                    .map { group -> DeviceGroup(group.id, GroupTag(group.name,group.activeMode)) }
            }
            // Group tags are keyed by account and device lists by home. Both files share the same
            // groupId suffix.
            saveDataToFile(getCurrentToken(), "${getAccountStr()}$groupId.json", GroupsWrapper(groupTagList))
            saveDataToFile(getCurrentToken(), "${getSelectedHomeId()}$groupId.json", DevicesWrapper(getDefaultDevices()))

        }
    }

    override fun getDeviceChannelIds(devID: String, listType: Int): List<String> {
        return synchronized(deviceListMap) {
            // Returns an empty list when the device is not found.
            deviceListMap[getDeviceCloudId()]?.find { deviceList ->
                deviceList.devID == devID
            }?.getGroupIdList(listType) ?: mutableListOf()
        }
    }


    private fun updateGroupDeviceCounts() {
        synchronized(groups) {
            groups.forEach { group ->
                val deviceCount = deviceListMap[group.id]?.size ?: return@forEach
                group.deviceCount = deviceCount
            }
        }
    }

    private suspend fun reqGetDeviceListOnlineStatus(
        idList: List<String>,
        urlForDevice: String?
    ): Pair<Int, List<DeviceStatusBean>?> {
        // The cloud accepts at most 20 device ids per request
        if (20 < idList.size) {
            TPLog.d("devicelist_manager", "reqGetDeviceListOnlineStatus too many device")
            return Pair(-1, null)
        }
        val reqBean = CloudOnlineStatusListReqBean(idList)
        val reqJson = TPGson.toJson(reqBean)
        val response =
            TPNetworkContext.submitCloudRequestWithSubUrl(
                "/biz/v1/",
                "getOnlineStatusListByDeviceIds",
                reqJson ?: "",
                null,
                urlForDevice,
                false,
                null,
                false,
                0,
                0,
                true,
                null
            )

        // The body is parsed only on a zero response code. Otherwise the code is passed through
        // with a null list.
        val devStatusList: DeviceStatusList? = if (response.first == 0) {
            TPGson.fromJson(response.second, DeviceStatusList::class.java)
        } else {
            null

        }

        return Pair(response.first, devStatusList?.deviceStatusList)
    }


    override fun isDeviceListLoaded() = isFetchDeviceListCalled


    private fun getFavoriteGroupFileName() =
        "current_favorite_group_id_" + ServiceLocator.accessAccountService().getCurrentAccountId() + ".json"

    @SuppressLint("NewApi")
    private suspend fun reqGetOnlineStatusList(mDevList: List<DeviceListBean>): List<DeviceListBean> {

        val groupedList =
            mDevList.filter { it.statusRetry == true }.groupBy { it.urlForDevice }


        groupedList.map { (optUrl, devices) ->
            val allIds = devices.map { it.deviceId }
            val lastIndex = allIds.size - 1
            // Start index of the last batch of 20; negative when there are no ids
            val lastStartIndex = (0..lastIndex step 20).last
            // This return leaves only the current URL group's lambda. Other URL groups are still
            // queried, and the function still returns mDevList.
            if (lastStartIndex < 0) return@map mDevList

            // Walks the ids in batches of 20 to stay within the per-request limit. For 45 ids,
            // lastStartIndex is 40 and the slices are 0..19, 20..39 and 40..44.
            var i = 0
            while (true) {
                val end = minOf(i + 20, allIds.size)
                val subIds = allIds.slice(i until end)



                // A failed batch is skipped. Those devices keep their previous online value, and
                // the remaining batches are still sent.
                val pair = reqGetDeviceListOnlineStatus(subIds,optUrl)
                if (pair.first == 0) {
                    pair.second?.onEach { status ->
                        status.status?.let {
                            val newStatus = it.toInt()
                            // Updates the beans in place, so the returned list is the same
                            // mDevList instance passed in.
                            mDevList.find { device -> device.deviceId == status.deviceId }
                                ?.let { device ->
                                    device.online = newStatus == 1
                                }
                        }
                    }
                }

                if (i == lastStartIndex) break
                i += 20
            }

        }

        return mDevList
    }

    override fun updateMeshDiscoverDevListByDevId(
        devID: String,
        channelID: Int,
        callback: ResponseHandler<Int>?
    ) {
        val scope = getScope()

        scope.launch(Dispatchers.IO) {
            updateMeshDiscoverCoroutine(devID, channelID, this@DeviceListManagerImpl, callback)
        }
    }


    companion object : BaseSingletonCompanion<DeviceListManagerImpl>() {
        override fun constructInstance(): DeviceListManagerImpl {
            return DeviceListManagerImpl()
        }
    }
}
