package devicelist

import android.annotation.SuppressLint
import app.devicelist.saveDataToFile
import app.devicelist2.NVRMediaUploadManager
import app.devicelist2.asyncReqJoinCloudDevList
import app.ids2.LoadingState
import app.utils.CommonHelper
import callbacks.RequestExecutor
import callbacks.ResponseHandler
import channel.adapter.DevResponseListener
import channel.adapter.ShareInfoCache
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.GroupsWrapper
import com.jaltatia.devicelistmanagerexport.bean.HomesWrapper
import com.jaltatia.devicelistmanagerexport.bean.LightBean
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.log.TPLog
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPTimeUtils
import devicelist.callback.OrderUpdateCallback
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import startup.AppStartupRecorder

/**
 * Single instance comes from the companion's constructInstance, because the constructor is
 * private.
 */
class DeviceListManagerImpl private constructor() : DeviceListManager {

    companion object :
        BaseSingletonCompanion<DeviceListManagerImpl>() {
        override fun constructInstance(): DeviceListManagerImpl {
            return DeviceListManagerImpl()
        }
    }

    private var accountToken: String? = null

    private var loadingState: LoadingState = LoadingState.NO_LOADING
    private val pendingDevIndexList = ArrayList<DevIndex>()

    private val devIndexes = ArrayList<DevIndex>()
    private lateinit var cloudDevicesByKey: ConcurrentHashMap<String, MutableList<DeviceForList>>

    private lateinit var groups: MutableList<GroupBean>
    private lateinit var deviceList: MutableList<DeviceForList>
    private lateinit var homeList: MutableList<HomeBean>
    private lateinit var deviceListMap: ConcurrentHashMap<String, MutableList<DeviceForList>>
    private lateinit var lightSceneMap: ConcurrentHashMap<String, MutableList<LightSceneBean>>

    private lateinit var deviceListByGroupTemp: ConcurrentHashMap<String, MutableList<DeviceForList>>

    private lateinit var sharedDevicesByGroup: ConcurrentHashMap<String, MutableList<DeviceForList>>

    /**
     * Every account update first resets the device list. A first update then loads the new
     * account. Any later update drops remote and account data and falls back to the local list.
     */
    private inner class AccountChangeListener: OrderUpdateCallback {
        override fun onAccountUpdate(firstUpdate: Boolean, account: String, token: String) {
            resetDeviceList()
            if (firstUpdate) {
                onUserChanged(account)
                AppStartupRecorder.instance.resetAppStartup()
                setAccountId(getAccountId())
                setAccountToken(getCloudToken())
                ServiceLocator.accessDevInfoServiceForList().reloadDeviceInfo(6)

                //加载云端设备列表的数据
                fetchDeviceCount(true, null)
            } else {
                // Remote devices are marked invalid before the local list is reloaded and the
                // caches are cleared.
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                requestLocalDeviceList(getScope(), true)
                ShareInfoCache.clearCache()
                clearAccountData()
                NVRMediaUploadManager.resetRunningTasks()
            }
        }
    }

    override fun fetchLightScenes(uuid: String, callback: ResponseHandler<String>?) {
        callback?.onRequest()
        // Default scenes are stored before the request is sent, so readers see defaults until a
        // response arrives.
        lightSceneMap[uuid] = defaultLightScenes()
        RequestExecutor.instance.request(null,
                GetLightScenesRequest("{\"method\": \"get\", \"uri\": \"/tpds/data/*\"}", uuid, null),
                { result ->
                    val lightInfoResponse = TPGson.fromJson(result.second, LightBean::class.java)
                    // A response that can't be parsed, or has no error code, is treated as failure
                    // with code -1.
                    val errorCode = lightInfoResponse?.errorCode ?: -1
                    if (errorCode == 0) {
                        lightInfoResponse?.data?.let { getDevNameMap().put(uuid, it.lightMode) }
                    } else {
                        // On failure the uuid maps to an empty string rather than keeping an older
                        // value.
                        getDevNameMap().put(uuid, "")
                    }
                    callback?.onResponse(errorCode, result.second, TPNetworkContext.getErrorMessage(errorCode))
                }, LoadListErrorMessageCallback(callback))
    }

    @SuppressLint("NewApi")
    override fun fetchDeviceCount(loadLocalList: Boolean, callback: ResponseHandler<Int>?) {
        // The refresh time is stored before loading starts, so it is recorded even if loading
        // later fails.
        SPUtils.putLong(BaseApplication.companion.getContext(), "device_list_refresh_latest_time", TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis)

        callback?.onRequest()
        val loadListExceptionHandler = LoadListExceptionHandler(CoroutineExceptionHandler, callback, this)
        getScope().launch(Dispatchers.IO + loadListExceptionHandler) {

            setLoadingStateWithDefault(LoadingState.LOADING_BEGIN)

            // A null callback means the startup path, which reads the file cache. Otherwise the
            // device beans are reset to defaults under their own lock.
            if (callback == null) {
                AppStartupRecorder.instance.endPhase("readFileCache")

                val userName = getCurrentUserName()
                loadDeviceTag(userName)
                AppStartupRecorder.instance.recordEvent("readFileCache")
                setLoadingStateWithDefault(LoadingState.LOADING_CACHE_READ)
            } else {
                val defaultDevices = getDefaultDevices()
                synchronized(getDeviceBeans()) {
                    getDeviceBeans().clear()
                    getDeviceBeans().addAll(defaultDevices)
                }
            }

            if (loadLocalList) {
                AppStartupRecorder.instance.endPhase("loadLocalList")
                // 加载本地设备列表
                requestLocalDeviceList(this, true)
            }

            // The returned jobs run alongside the group requests and are only joined after the
            // device group load.
            val list = asyncReqJoinCloudDevList()

            AppStartupRecorder.instance.endPhase("reqGroupList")

            //获取home分组列表
            val homeGroupLoadResult = requestHomeList("")

            AppStartupRecorder.instance.recordEvent("reqGroupList")
            TPLog.d("devicelist_manager", "handle cloud home group list begin")
            // Stops here if the scope was cancelled during the request, so stale results are not
            // applied.
            ensureActive()
            // A nonzero home result ends the load. The callback, if any, gets the code before the
            // loading state is set.
            if (homeGroupLoadResult.first != 0) {
                if (callback == null) {
                    setLoadingStateByCode(LoadingState.LOADING_HOME_LIST_FINISH, homeGroupLoadResult.first)
                } else {
                    queryDeviceInfo(callback, homeGroupLoadResult.first, -1, "")
                    setLoadingStateByCode(LoadingState.LOADING_HOME_LIST_FINISH, homeGroupLoadResult.first)
                }

                return@launch
            }

            updateHomeGroups(homeGroupLoadResult.second, true, false)
            TPLog.d("devicelist_manager", "LOADING_HOME_LIST_FINISH")
            setLoadingStateWithDefault(LoadingState.LOADING_HOME_LIST_FINISH)

            val wrappedHome = HomesWrapper(homeGroupLoadResult.second)
            saveDataToFile(getCurrentToken(), getCloudCacheDir(), wrappedHome)
            val homes = homeGroupLoadResult.second
            val token = getCurrentToken()
            addDevicesToGroup(homes, token)

            //获取分组列表
            val expectUserName = getCurrentUserName()
            val devTypeName = getDevTypeName(expectUserName)
            var groupLoadResult = loadHomeDevices("", devTypeName)

            TPLog.d("devicelist_manager", "handle cloud group list begin")

            ensureActive()

            // On -21205 the callback is told of the first error, then the load is retried once
            // with getSpeakerId. The retry result goes through the normal check below.
            if (groupLoadResult.first == -21205) {
                if (callback != null) {
                    queryDeviceInfo(callback, groupLoadResult.first, -1, "")
                }
                groupLoadResult = loadHomeDevices("", getSpeakerId())
            }

            if (groupLoadResult.first != 0) {
                if (callback == null) {
                    setLoadingStateByCode(LoadingState.LOADING_GROUP_LIST_FINISH, groupLoadResult.first)
                } else {
                    queryDeviceInfo(callback, groupLoadResult.first, -1, "")
                    setLoadingStateByCode(LoadingState.LOADING_GROUP_LIST_FINISH, groupLoadResult.first)
                }

                return@launch
            }
            val groupList = groupLoadResult.second

            // The second argument is true only when the device map is still empty.
            setDevicesVisible(groupList, getDeviceMap().isEmpty())
            TPLog.d("devicelist_manager", "LOADING_GROUP_LIST_FINISH")
            setLoadingStateWithDefault(LoadingState.LOADING_GROUP_LIST_FINISH)
            // 写入缓存
            val listFileName = getAccountStr() + devTypeName + ".json"
            val wrappedGroups = GroupsWrapper(groupList)
            saveDataToFile(getCurrentToken(), listFileName, wrappedGroups)

            setCurrentAccountId(getUserId())
            setAccountToken(getAppVersion())

            val homeId = getDevIdStr()
            val currentUser = getCurrentUserName()
            val deviceListLoadResult = loadDeviceGroupWithDefault(homeId, currentUser, null, -1)

            //等待异步执行完成后，进行后续流程
            for (job in list) {
                try {
                    job.join()
                } catch (e: CancellationException) {
                    TPLog.d("devicelist_manager", e.toString())
                }
            }
            setSyncEnabled(true)
            ensureActive()
            ServiceLocator.accessDepositService().setEnabled(false)
            if (deviceListLoadResult.first == 0) {
                val finalGroup = deviceListLoadResult.second
                val list2 = arrayListOf<DeviceListBean>()
                for (item in finalGroup) {
                    // These types start online and take the online state of the cached device with
                    // the same cloud id. If none matches, they stay online.
                    if (item.deviceType == "VIDEO.BATTERYDOORBELLRE" || item.deviceType == "VIDEO.BATTERYDOORBELL" || item.deviceType == "SMARTHOME.SMARTLOCK") {
                        item.isOnline = true
                        synchronized(getDeviceMap()) {
                            getDeviceMap()[getDeviceCloudId()]?.forEach {
                                if (item.deviceId == it.cloudDeviceID) {
                                    item.isOnline = it.isOnline
                                }
                            }
                        }
                    }
                    // Only supported types are kept. Refreshing is set when any item was filtered
                    // out.
                    if (CommonHelper.getSupportedDeviceTypes().contains(item.deviceType)) {
                        list2.add(item)
                    }
                }

                setRefreshing(list2.size < finalGroup.size)
                setLoadingStateWithDefault(LoadingState.LOADING_CLOUD_DEVICE_LIST_FINISH)
                refreshDeviceCache(list2)
                loadDeviceListWithDefault(list2, devTypeName, callback, false)
            } else {

                // Locks are taken device map first, then group beans. Every group's loading flag
                // is cleared even though no devices were loaded.
                synchronized(getDeviceMap()) {
                    synchronized(getGroupBeans()) {
                        getGroupBeans().forEach {
                            val devices = getDeviceMap()[it.id]
                            it.isLoading = false
                        }
                    }
                }

                if (callback == null) {
                    setLoadingStateByCode(LoadingState.LOADING_CLOUD_DEVICE_LIST_FINISH, deviceListLoadResult.first)
                    TPLog.d("devicelist_manager", "getDevicelist_failed")
                } else {
                    queryDeviceInfo(callback, deviceListLoadResult.first, -1, "")
                    setLoadingStateByCode(LoadingState.LOADING_CLOUD_DEVICE_LIST_FINISH, deviceListLoadResult.first)
                    TPLog.d("devicelist_manager", "getDevicelist_failed")
                }
            }
        }
    }

    /**
     * 0 selects the main index list. Any other value selects the pending list.
     */
    private fun getDevIndexList(initilizingOrNormal: Int): ArrayList<DevIndex> {
        return if (initilizingOrNormal == 0) {
            devIndexes
        } else {
            pendingDevIndexList
        }
    }

    override fun getDevicesByType(devType: Int): List<DeviceForList> {
        return ServiceLocator.accessDevInfoServiceForList().getDeviceListByType(devType)
    }

    override fun requestChannelStatus(scope: CoroutineScope, listId: Long, type: Int, readLocalCache: Boolean, callback: DevResponseListener) {
        callback.onLoading()
        scope.launch(Dispatchers.IO, block = SetHideInactiveChannelsCoroutine(listId, type, readLocalCache, callback, null))
    }

    override fun setDeviceLocation(devID: String, timestamp: String, callback: ResponseHandler<String>) {
        // onRequest is called only after the request has been handed to the executor.
        RequestExecutor.instance.request(null, ClearPairDeviceListCoroutine(devID, timestamp, null), ErrorMessageCallback(callback), ClearPairDeviceListFailCallback(callback))
        callback.onRequest()
    }

    fun getDeviceByUuid(uuid: String): DeviceForList? {
        // Returns null when there is no list for the cloud id or no device has this uuid.
        return deviceListMap[getDeviceCloudId()]?.firstOrNull { aDevice ->
            aDevice.deviceUuid == uuid
        }
    }

}
