/*
 * Keeps the signed-in account's device lists in memory and on disk, and syncs them with the cloud,
 * through the singleton DeviceListManagerImpl and a few top-level coroutine helpers.
 * fetchDeviceCount drives a full load: it reads the per-home JSON caches, then requests homes,
 * groups and the tagged device list page by page. handleCloudDeviceList and adjustToDeviceList
 * then rebuild deviceListMap (group id to devices) and its side maps through updateDeviceFromBean.
 * LAN-discovered, mesh-discovered and locally cached devices live in separate synchronized lists.
 * Collections are locked on themselves, usually deviceListMap before groups, and changes are
 * announced by posting StatusCode(0) or a LoadingState on the application bus.
 */
package devicelist

import configsync.AppConfigManager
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
import devicelist.callback.OrderUpdateCallback
import channel.adapter.ShareInfoCache
import java.util.concurrent.ConcurrentHashMap
import callback.LoadingCallback
import callbacks.RequestExecutor
import com.jaltatia.devicelistmanagerexport.bean.DeviceList
import com.jaltatia.devicelistmanagerexport.bean.DeviceOfCloud
import com.jaltatia.devicelistmanagerexport.bean.Extend
import com.jaltatia.devicelistmanagerexport.bean.GetDeviceTagList
import com.jaltatia.devicelistmanagerexport.bean.GroupTag4Get
import com.jaltatia.devicelistmanagerexport.bean.LocalDeviceCacheBean
import com.jaltatia.devicelistmanagerexport.bean.LocalDevicesWrapper
import com.jaltatia.devicelistmanagerexport.bean.OtherTag
import com.jaltatia.devicelistmanagerexport.bean.ShareInfoForDevList
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.text.string.decodeToUTF8
import app.devicelist.getChannelListInGroup
import app.devicelist.getGroupIdList
import app.devicelist.getOfflineTimestamp2
import app.devicelist.getOrCreateCloudInfo
import app.devicelist.isWirelessRouterType
import app.devicelist.readJsonFromFile
import app.devicelist.setLocalInfo
import app.ids2.LocalDeviceState
import app.devicelist.getGroupIdList
import app.devicelist.saveDataToFile
import com.jaltatia.devicelistmanagerexport.bean.CloudOnlineStatusListReqBean
import com.jaltatia.devicelistmanagerexport.bean.DeviceGroup
import com.jaltatia.devicelistmanagerexport.bean.DeviceStatusBean
import com.jaltatia.devicelistmanagerexport.bean.DeviceStatusList
import com.jaltatia.devicelistmanagerexport.bean.GroupTag
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import kotlinx.coroutines.CoroutineExceptionHandler
import java.util.HashMap
import app.devicelist.clearVisibleChannelCache
import app.devicelist.getChannelListInGroup
import app.devicelist.getSortedChannels
import app.devicelist.putCloudInfo
import app.devicelist.readJsonFromFile
import app.devicelist.setGroupIdList
import channel.adapter.R
import com.jaltatia.devicelistmanagerexport.bean.DeviceGroupList
import com.jaltatia.devicelistmanagerexport.bean.HomeGroup
import com.jaltatia.devicelistmanagerexport.bean.HomeGroupList
import com.jaltatia.devicelistmanagerexport.bean.RouterHyfiScanExt
import com.jaltatia.devicelistmanagerexport.bean.CurrentFavoriteGroupIdWrapper
import com.jaltatia.devicelistmanagerexport.bean.CurrentHomeGroupIdWrapper
import com.jaltatia.devicelistmanagerexport.bean.LightOnoffData
import com.jaltatia.ipc.bean.IPCMessageDevice
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.bean.DeviceCloudRouterDiscover
import com.jaltatia.tpmsgexport.core.MessageService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.runBlocking
import com.alibaba.android.arouter.launcher.ARouter
import java.io.File
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerVolumeBean
import com.jaltatia.devicelistmanagerexport.bean.TpdsResponseBean
import com.jaltatia.devicelistmanagerexport.bean.TransferFamilyResponse
import kotlinx.coroutines.supervisorScope
import com.jaltatia.devicelistmanagerexport.bean.LightGroupBean
import com.jaltatia.devmanager.ui.bean.FirmwareUpgradeNotificationInfo
import app.devicelist.getLocalInfo
import app.common.HomeTab
import channel.adapter.DevResponseListener
import app.devicelist2.asyncReqJoinCloudDevList
import com.jaltatia.devicelistmanagerexport.bean.LightBean
import com.jaltatia.util.TPTimeUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.ensureActive
import com.jaltatia.deviceinfoliststorage.LoadDevListCallBack
import com.jaltatia.devicelistmanagerexport.bean.FwListBatchInfoBean
import com.jaltatia.devicelistmanagerexport.bean.LightScenesData
import com.jaltatia.phone.network.TPNetworkUtils
import app.utils.getUsbTetherIp
import java.util.Collections
import app.devicelist.putAlarmConfig
import app.devicelist.putMaskedAlarmConfig
import com.jaltatia.devicelistmanagerexport.bean.AlarmConfig
import com.jaltatia.devicelistmanagerexport.bean.GroupOrderTag
import com.jaltatia.devicelistmanagerexport.bean.LightGroupMember
import kotlinx.coroutines.MainScope
import com.jaltatia.devicelistmanagerexport.bean.DevShareInfoForPipeManager
import com.jaltatia.devicelistmanagerexport.bean.StartNetworkSpeakerAuditionResponse
import app.devicelist.getSortedChannels
import app.devicelist.putCloudInfo
import kotlinx.coroutines.Job
import com.google.gson.GsonBuilder
import com.jaltatia.devicelistmanagerexport.bean.ShareInfoForPipeManagerNew
import com.jaltatia.devicelistmanagerexport.bean.ShareInfoForPipeManagerOld
import com.jaltatia.devicelistmanagerexport.bean.ShareListForPipeManager
import java.util.ArrayList
import java.util.Comparator
import kotlin.coroutines.coroutineContext
import kotlin.Pair
import app.devicelist.getChannelListInGroup
import com.jaltatia.tplibcomm.bean.DeviceForMeshAdding
import com.jaltatia.tplibcomm.bean.RouterMeshDiscoverDevice
import app.devicelist.charAtOrDefault
import app.devicelist.shouldShowAlarm
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ticker
import app.devicelist.refreshRobotBasicState
import app.devicelist.refreshSolarBattery
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfoForMeshAdding
import java.util.Locale
import app.devicelist.clearVisibleChannelCache
import java.util.LinkedHashMap
import kotlinx.coroutines.cancel
import app.devicelist.getLocalInfo
import app.devicelist.getOrCreateCloudInfo
import com.jaltatia.devmanager.ui.bean.ReqSetNetworkSpeakerName
import com.jaltatia.devmanager.ui.bean.ReqSetNetworkSpeakerNameWrapper
import com.jaltatia.text.string.uriEncodeFromUTF8
import app.devicelist.getOrCreateCloudInfo
import app.devicelist.subDevGroupId
import app.devicelist.downloadPreviewThumbs
import app.devicelist.displayOrder
import channel.adapter.DeviceListItem
import com.jaltatia.deviceinfoliststorage.DeviceBean
import deviceconfig.DeviceTypeConfig
import kotlinx.coroutines.SupervisorJob
import app.devicelist.getLocalInfo
import app.devicelist.saveDataToFile
import com.jaltatia.devmanager.ui.bean.ReqGetNetworkSpeakerVolume
import com.jaltatia.devmanager.ui.bean.ReqGetNetworkSpeakerVolumeBean
import com.jaltatia.devmanager.ui.bean.ReqGetNetworkSpeakerVolumeWrapper
import com.jaltatia.devmanager.ui.bean.RespGetNetworkSpeakerVolumeBean
import kotlin.jvm.internal.Ref.IntRef

/**
 * For every device passed in, copies the push, alarm and lens-mask switches the caller set for
 * buttonCount onto the manager's cached copy in group groupId, through updateAlarmConfigMap.
 * requestDeviceBatchConfig calls it inside supervisorScope after the cloud update succeeded. The
 * save jobs launched here are children of that scope, so supervisorScope waits for them before the
 * success reply, and one failing save does not cancel the others.
 */
private suspend fun alarmConfigUpdateCoroutine(scope: CoroutineScope, deviceList: ArrayList<DeviceForList>, manager: DeviceListManagerImpl, groupId: String, buttonCount: Int, shouldSave: Boolean) {
        for (deviceForList in deviceList) {
            // Devices missing from the cached list for key groupId are skipped. The lookup holds the
            // map's lock, but the update below runs after the lock is released.
            val device = synchronized(manager.deviceListMap) {
                (manager.deviceListMap[groupId])?.firstOrNull { it.getCloudDeviceID() == deviceForList.getCloudDeviceID() }
            } ?: continue
            // NVR and multi-sensor devices are updated channel by channel. A channel of the
            // incoming device with no channel of the same ID in the cached device is skipped,
            // because getChannelBeanByID returns null for it.
            if (deviceForList.isNVR() || deviceForList.isSupportMultiSensor()) {
                deviceForList.getChannelList().forEach { channelForList ->
                    device.getChannelBeanByID(channelForList.getChannelID())?.apply {
                        updateAlarmConfigMap(groupId, buttonCount, channelForList.getAlarmPushConfig(buttonCount), channelForList.getAlarmConfig(buttonCount), channelForList.getLenMaksConfig(buttonCount))
                    }
                }
            } else {
                device.apply {
                    updateAlarmConfigMap(groupId, buttonCount, deviceForList.getAlarmPushConfig(buttonCount), deviceForList.getAlarmConfig(buttonCount), deviceForList.getLenMaskConfig(buttonCount))
                }
            }

            // With shouldSave, the switches are also written to the device itself, one IO job per
            // device, through getAlarmSwitchState with isPageGroup true. That means the
            // group-independent getters keyed by buttonCount supply the values.
            if (shouldSave) {
                scope.launch(Dispatchers.IO) {
                    alarmConfigSaveCoroutine(manager, deviceForList, groupId, buttonCount)
                }
            }
        }
    }

private suspend fun alarmConfigSaveCoroutine(manager: DeviceListManagerImpl, device: DeviceForList, groupId: String, alarmBitmap: Int) {
        manager.getAlarmSwitchState(device, groupId, alarmBitmap, true)
    }

/**
 * Reports success with code 0, empty data and an empty message; requestDeviceBatchConfig uses it
 * as its final reply.
 */
private fun replyEmptyCoroutine(callback: ResponseHandler<String>) = callback.onResponse(0, "", "")

/**
 * The message text is looked up from the error code, so callers pass only the code: for example -1
 * from an exception handler, or the cloud's code from the alarm update.
 */
private fun replyErrorCoroutine(callback: ResponseHandler<String>, errorCode: Int) = callback.onResponse(errorCode, "", TPNetworkContext.getErrorMessage(errorCode))

/**
 * Asks the device for the volumes of the channel groups in channelGroups, with listType passed as
 * the request's list selector. On error 0 the parsed result replaces the whole speakerVolumes
 * cache under its lock; requestNetworkSpeakerVolume and getSpeakerVolumes read that cache later.
 * The callback runs on the main thread whether or not the request succeeded.
 */
private suspend fun fetchSpeakerVolumeCoroutine(channelGroups: List<String>, deviceId: String, listType: Int, manager: DeviceListManagerImpl, callback: ResponseHandler<List<NetworkSpeakerVolumeBean>>) {
        val devResponse = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, -1, listType, ReqGetNetworkSpeakerVolume(ReqGetNetworkSpeakerVolumeWrapper(ReqGetNetworkSpeakerVolumeBean(channelGroups))), false)
        var networkSpeakerVolumeList: List<NetworkSpeakerVolumeBean> = emptyList()
        if (devResponse.error == 0) {
            val response: RespGetNetworkSpeakerVolumeBean? = TPGson.fromJson(devResponse.data, RespGetNetworkSpeakerVolumeBean::class.java)
            // A body that fails to parse, or a null result field, yields an empty list, and that
            // empty list still replaces the cache.
            networkSpeakerVolumeList = response?.result ?: arrayListOf()
            synchronized(manager.speakerVolumes) {
                manager.speakerVolumes.clear()
                manager.speakerVolumes.addAll(networkSpeakerVolumeList)
            }
        }
        // On failure the callback gets the device's error code with an empty list, since
        // networkSpeakerVolumeList keeps its initial value.
        withContext(Dispatchers.Main) {
            deliverSpeakerVolumeCoroutine(callback, devResponse, networkSpeakerVolumeList)
        }
    }

private fun deliverSpeakerVolumeCoroutine(callback: ResponseHandler<List<NetworkSpeakerVolumeBean>>, devResponse: DevResponse, networkSpeakerVolumeList: List<NetworkSpeakerVolumeBean>) {
        callback.onResponse(devResponse.error, networkSpeakerVolumeList, "")
    }

// A failing child does not cancel the other children of the block.
private suspend fun runBlockingCoroutine(block: suspend CoroutineScope.() -> Unit) {
        supervisorScope(block)
    }

/**
 * Logs the failure and reports code -1, empty data, and the throwable's text as the message.
 */
private fun cloudPairListFailureHandler(callback: ResponseHandler<String>, it: Throwable) {
        TPLog.d("devicelist_manager", "cloudGetPairDeviceList fail")
        callback.onResponse(-1, "", it.toString())
    }

/**
 * Fills deviceNumber for every home in getHomeBeans. That list is a copy, but its HomeBean objects
 * are the ones held in homeList, so the counts show up there. For each home the ALL_DEVICE group
 * under it is found, its devices are requested with the home as parent, and countIotDevices counts
 * them. requestDeviceSettings then reads loadingState as its result code.
 */
private suspend fun homeDeviceNumberCoroutine(manager: DeviceListManagerImpl, loadingState: IntRef) {
        // Homes are handled one after another in list order. A later failing home overwrites the
        // code of an earlier one, and a successful home leaves the code untouched. So element ends
        // as the last failure, or its initial 0.
        manager.getHomeBeans().forEach {
            val conversionMapForListDeviceGroup = manager.fetchDeviceDescription(it.groupId)
            val deviceGroupHandleRet = manager.reqDeviceListByGroupTag(conversionMapForListDeviceGroup, it.groupId)
            // A failed group keeps its error code in the shared state instead of a device count.
            if (deviceGroupHandleRet.first != 0) {
                loadingState.element = deviceGroupHandleRet.first
            } else {
                it.deviceNumber = manager.countIotDevices(deviceGroupHandleRet.second)
            }
        }
    }

/**
 * Writes the local device cache file with each device's ID, type and current display type. Every
 * entry's order is written as 0, unlike updateDeviceFirmware, which writes descending orders that
 * handleLoadEvent later uses to sort.
 */
private suspend fun saveLocalDeviceCacheCoroutine(devices: List<DeviceForList>, manager: DeviceListManagerImpl) {
        saveDataToFile(
            manager.getCloudListFilePath(),
            manager.getLocalDeviceListFileName(),
            LocalDevicesWrapper(devices.map { device ->
                val localInfo = device.getLocalInfo()
                return@map LocalDeviceCacheBean(
                    device.getDevID(), device.type, localInfo.displayType, 0
                )
            })
        )
    }

/**
 * Singleton built once through BaseSingletonCompanion, since the constructor is private. Most
 * methods work on the shared fields below, so calls from different threads meet on the same
 * collections and rely on the synchronized blocks around them.
 */
class DeviceListManagerImpl private constructor() : DeviceListManager {


    companion object : BaseSingletonCompanion<DeviceListManagerImpl>() {
        override fun constructInstance() = DeviceListManagerImpl()

        /**
         * Sorts by local order, descending. dev2 minus dev1 puts a device with order 5 before one
         * with order 3, because 3 - 5 is negative.
         */
        private fun compareDeviceOrder(dev1: DeviceForList, dev2: DeviceForList): Int {
            return dev2.getLocalInfo().order - dev1.getLocalInfo().order
        }

        /**
         * Same descending comparison, but reads the order stored for the group named by the
         * entry's key; the key must be a String or the cast fails.
         */
        private fun compareDeviceOrderByKey(entry: MutableMap.MutableEntry<*, *>, dev1: DeviceForList, dev2: DeviceForList): Int {
            return dev2.getOrCreateCloudInfo(entry.key as String).order - dev1.getOrCreateCloudInfo(entry.key as String).order
        }

        /**
         * Compares group ids as strings, so "10" sorts before "9".
         */
        private fun compareGroupById(v1: GroupBean, v2: GroupBean): Int {
            return v1.id.compareTo(v2.id)
        }

    }

    /**
     * Created lazily by getScope under lock and set back to null by cancelScope. Volatile makes
     * the latest reference visible to other threads.
     */
    @Volatile
    internal var coroutineScope: CoroutineScope? = null
    /**
     * Written by setAutoRefresh and reset to false by resetDeviceList.
     */
    internal var isHomeLoaded = false
    /**
     * Returned by isDeviceListLoaded. fetchDeviceCount sets it to true through setSyncEnabled
     * after the joined local jobs have finished.
     */
    internal var initialized = false
    /**
     * Returned by isDeviceListDirty.
     */
    internal var dataLoaded = false
    /**
     * Set by setReady2; both isSyncInProgress and isDeviceSharing return it.
     */
    internal var ready = false
    /**
     * Set by setShowOffline and by fetchDeviceCount, which makes it true when the cloud list held
     * device types outside the supported set. isDeviceListEmpty returns it.
     */
    internal var dirty = false
    /**
     * Index list for list type 0, selected by getDevIndexList and rebuilt by rebuildDevIndexList.
     * findDevIndex and findDevIndexByName step through it to reach the next or previous device.
     */
    internal val devIndexes = ArrayList<DevIndex>()
    /**
     * Index list used for every non-zero list type; setDeviceRetryCount rebuilds it for a single
     * device.
     */
    internal val pendingDevIndexList = ArrayList<DevIndex>()

    /**
     * Both are set together by setLoadingState; getDeviceRepository returns the state and
     * getDeviceCount returns the code.
     */
    internal var loadingState = LoadingState.NO_LOADING
    internal var loadingCode = 0
    var mHomePageInitModelFinish = false

    /**
     * Group list whose order matters. updateGroups keeps the group matching getDeviceCloudId at
     * index 0, setDeviceAttribute inserts at index 2 at most, setCacheLimit swaps entries, and the
     * displayOrder extension uses the index to sort devices.
     */
    internal val groups: MutableList<GroupBean> = Collections.synchronizedList(ArrayList())
    /**
     * Local device list. removeDevices, updateDeviceFirmware and addDevices replace its contents;
     * getOfflineDevices returns a copy, while fetchDeviceList(1, Mine) returns the live list.
     */
    internal val deviceList: MutableList<DeviceForList> = Collections.synchronizedList(ArrayList())
    /**
     * Homes, kept by updateHomeList with the MY_FAMILY home first.
     */
    internal val homeList: MutableList<HomeBean> = Collections.synchronizedList(ArrayList())

    /**
     * Maps each group id to the devices shown in that group. One DeviceForList object can sit in
     * the lists of several groups, and the entry under getDeviceCloudId is the full list that most
     * lookups search. The map is concurrent, but compound steps also lock the map object itself.
     */
    internal val deviceListMap = ConcurrentHashMap<String, MutableList<DeviceForList>>()
    /**
     * Filled by updateDeviceFromBean with the virtual IOT.PANELSWITCH entries of each group.
     * getOnlineDevices returns the entry under the full-list key, and removeDeviceAndDependents
     * prunes it.
     */
    internal val sharedDevicesByGroup = ConcurrentHashMap<String, MutableList<DeviceForList>>()
    /**
     * Filled by updateDeviceFromBean with the physical IOT.SMARTLIGHT entries of each group;
     * removeDeviceAndDependents searches it under the full-list key.
     */
    internal val cloudDevicesByKey =
        ConcurrentHashMap<String, MutableList<DeviceForList>>() // 云设备

    /**
     * Maps a host uuid to the uuids of the virtual panel-switch entries under that host.
     * adjustToDeviceList fills it and uses each list's size as the host's panel switch number.
     */
    internal val channelIdListMap = ConcurrentHashMap<String, MutableList<String>>()

    /**
     * Maps a device uuid to its light scenes. devGetLightScenes first stores the four defaults;
     * group scenes are stored sorted by order.
     */
    internal val lightSceneMap = ConcurrentHashMap<String, MutableList<LightSceneBean>>()
    /**
     * Maps a device uuid to the current scene or light-mode string returned by the light requests,
     * or "" after a failed request; getDeviceModelName returns it.
     */
    internal val groupNameMap = ConcurrentHashMap<String, String>()     //设备uuid->组信息
    /**
     * Cloud device beans from the last load or from the file cache. It is a plain ArrayList, so
     * the code guards it with synchronized blocks on itself.
     */
    internal val deviceListBeans = ArrayList<DeviceListBean>()

    internal val speakerInfos: MutableList<NetworkSpeakerInfoBean> = ArrayList()
    /**
     * Replaced as a whole by fetchSpeakerVolumeCoroutine; requestNetworkSpeakerVolume filters it
     * under its lock.
     */
    internal val speakerVolumes: MutableList<NetworkSpeakerVolumeBean> = ArrayList()

    /**
     * Maps a uuid to the last on/off state read by devGetSmartSwitchStatus; that value is reused
     * when the device later answers with an error.
     */
    internal val deviceSharedMap = ConcurrentHashMap<String, Boolean>()
    /**
     * Devices set aside from the group lists: dissociated virtual lights and relays from
     * updateDeviceFromBean, and devices moved out by setDeviceIdList and setDeviceChannels.
     * setDeviceTags and setDeviceGroups pick devices back out of the entry under getDeviceCloudId.
     */
    internal val deviceListByGroupTemp =
        ConcurrentHashMap<String, MutableList<DeviceForList>>()

    /**
     * Copy of deviceListBeans, made when fetchDeviceCount runs with a callback.
     * uploadSharedDevices and notifyDevShareInfoUpdated(false) build share entries from it.
     */
    internal val deviceListBeans2: MutableList<DeviceListBean> =
        Collections.synchronizedList(ArrayList())

    /**
     * Devices for the discover view: LAN-discovered routers, mesh-discovered devices and unbound
     * local devices, kept in display order. New entries are usually inserted at index 0.
     */
    internal val discoverDeviceList: MutableList<DeviceForList> =
        Collections.synchronizedList(ArrayList())
    /**
     * Local devices read from the database in handleLoadEvent or set by clearDevices;
     * rebuildDevIndexList uses it for the Mine and robot tabs.
     */
    internal val cachedDevices: MutableList<DeviceForList> =
        Collections.synchronizedList(ArrayList())
    /**
     * Holds the device IDs whose firmware level calls for a notice, plus the dialog flags read by
     * isLocalListLoaded and set by setDeviceListVisible.
     */
    internal val firmwareUpgradeInfo = FirmwareUpgradeNotificationInfo()
    /**
     * Holds the current home group id. setCurrentHomeGroupId stores it through setAccountId,
     * getCurrentUserName returns it, and it goes out as pGroupId in cloud requests.
     */
    internal var accountName = ""
    /**
     * ALL_DEVICE group id, "0" until fetchDeviceCount sets it. getDeviceCloudId returns it, and it
     * is the key of the full device list in deviceListMap.
     */
    internal var curDefaultGroupId = "0"
    /**
     * Favorite group id stored by setCurrentFavoriteGroupId. getCurrentUserId returns it, and
     * isDeviceChannelOnline uses it as a group key.
     */
    internal var accountToken: String = "0"
    /**
     * Returned by getDeviceCache, so account changes reach resetDeviceList and the reload below.
     */
    internal val loginListener: OrderUpdateCallback = AccountChangeListener()
    /**
     * Guards the creation and clearing of coroutineScope in getScope and cancelScope.
     */
    internal val lock = Any()
    /**
     * Written by setDeviceFavorite and read by hasDeviceId.
     */
    internal val channelEnabledMap = HashMap<Long, Boolean>()
    /**
     * Maps a tag to the jobs registered by addDeviceCallback; LinkedHashMap keeps the tags in
     * insertion order.
     */
    internal val callbackMap: MutableMap<String, MutableList<Job>> = LinkedHashMap()

    /**
     * Reacts to login changes. On login it drops all cloud state and loads it again for the new
     * account; after logout it falls back to local devices.
     */
    inner class AccountChangeListener : OrderUpdateCallback {
        override fun onAccountChanged(isLogin: Boolean, account: String, token: String) {
            // resetDeviceList cancels the old scope and clears groups and the device map before
            // anything below launches new work. getScope then builds a fresh scope for that work.
            resetDeviceList()
            if (isLogin) {
                onUserChanged(account)
                AppStartupRecorder.resetAppStartup()
                // The saved home and favorite ids are read from the account's files and stored
                // before fetchDeviceCount starts. That way the reload reads the cache and requests
                // groups for that home.
                setAccountId(getAccountId())
                setAccountToken(getCurrentToken())
                ServiceLocator.accessDevInfoServiceForList()
                    .setSelectedIndex(6)
                fetchDeviceCount(true, null)
            } else {
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                devReqLoadLocalList(getScope(), true)
                ShareInfoCache.clearCache()
                clearAccountData()
                NVRMediaUploadManager.resetRunningTasks()
            }
        }
    }

    /**
     * Removes the first mesh-discovered entry whose mac matches, ignoring case. The bus event is
     * posted only when something was removed.
     */
    override fun removeDevice(mac: String) {
        synchronized(discoverDeviceList) {
            val index = discoverDeviceList.indexOfFirst {
                it.isMeshDiscover && it.mac.equals(mac, true)
            }
            if (index != -1) {
                discoverDeviceList.removeAt(index)
                BaseApplication.instance.busManager.postEvent(StatusCode(0))
            }
        }
    }

    /**
     * Returns the id of the ALL_DEVICE group under the given parent group, which callers pass as a
     * home id. The last match wins, and "" comes back when the request fails or no such group
     * exists.
     */
    @SuppressLint("NewApi")
    override suspend fun fetchDeviceDescription(userCloudToken: String): String {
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

    /**
     * Starts storage setup for the new user on the manager scope without waiting for it.
     */
    fun onUserChanged(userName: String) {
        getScope().launch(Dispatchers.IO) {
            StorageInitCoroutine(userName)
        }
    }

    /**
     * Moves each listed device uuid out of every group list into that group's temporary list, and
     * removes the group id from the device as well. The groups are then recounted and listeners
     * told. The whole move runs under the deviceListMap lock, with groups locked inside it.
     */
    override fun setDeviceIdList(devGroupInfo: String, deviceUuidList: List<String>) {
        synchronized(deviceListMap) {
            deviceUuidList.forEach { id ->
                groups.forEach { groupBean ->
                    val devices = deviceListMap[groupBean.id]
                    if (devices != null) {
                        val targetDevice = devices.find { device -> device.deviceUuid == id }
                        if (targetDevice != null) {
                            // Appends to the group's temporary list, or creates that list with
                            // this device when the group has none yet.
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
            synchronized(groups, ::updateGroupDeviceCounts)
            BaseApplication.instance.busManager.postEvent(StatusCode(0))
        }
    }

    /**
     * Returns the index entry after the given one, in the list chosen by entranceType; a non-zero
     * entranceType looks the entry up under group "0". An entry not in the list gives indexOf -1,
     * so the next index is 0 and the first entry comes back. Past the end, isLast wraps to the
     * first entry; otherwise the result is null. Example: with three entries and the current one
     * at index 2, the next index 3 equals the size, so it wraps or returns null.
     */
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
        val nexIndex = devIndexArray.indexOf(currentDevInfo) + 1

        if (nexIndex >= devIndexArray.size) {
            return if (isLast) {
                getFirstDevIndex(entranceType)
            } else {
                null
            }
        }
        return devIndexArray[nexIndex]
    }

    /**
     * Re-reads the group's devices from the cloud and applies each tag's alarm config to the
     * matching cached device in deviceListMap[groupID]. Only device types in the supported set are
     * used. The callback gets the request's code on the main thread, even when the list request
     * failed.
     */
    override fun requestDeviceNickname(
        coroutineScope: CoroutineScope,
        groupID: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val groupResult =
                this@DeviceListManagerImpl.reqDeviceListByGroupTag(groupID, getCurrentUserName())
            if (groupResult.first == 0) {
                val list = arrayListOf<DeviceListBean>()
                groupResult.second.forEach {
                    if (it.deviceType in CommonHelper.getSupportedDeviceTypes()) {
                        list.add(it)
                    }
                }
                list.forEach { deviceListBean ->
                    synchronized(deviceListMap) {
                        val devices = this@DeviceListManagerImpl.deviceListMap[groupID]
                        // Each bean is matched by cloud device ID in the group's list, and a bean
                        // with no cached device is skipped. The lookup and update run under the
                        // deviceListMap lock, taken once per bean.
                        devices?.find { it.getCloudDeviceID() == deviceListBean.deviceId }?.let {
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
            withContext(Dispatchers.Main) {
                callback.onResponse(groupResult.first, "", TPNetworkContext.getErrorMessage(groupResult.first))
            }
        }
    }

    /**
     * Returns the scene or light-mode string stored for the uuid by the light requests, or null
     * before one was stored.
     */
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
        // Posts the uuid list to getDeviceFamilyConfig under parent cloudSetId. The error code is
        // returned with whatever was parsed, so callers get an empty list both on failure and on
        // an unparsable body.
        val post =
            TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "getDeviceFamilyConfig", requestBody)
        if (post.first == 0) {
            TPGson.fromJson(post.second, DeviceConfigBeanList::class.java)?.let {
                result.addAll(it.deviceList)
            }
        }
        return post.first to result
    }

    /**
     * Deletes one channel of a multi-channel device through a device request, with parentIndex
     * used as the list type for both the lookup and the request. If the device has no such
     * channel, a default DevResponse is returned and nothing is sent. The channel is sent 1-based:
     * childIndex 0 goes out as "1".
     */
    fun deleteChannel(cloudID: String, parentIndex: Int, childIndex: Int): DevResponse {
        val devRespon = getDeviceByChannel(cloudID, -1, parentIndex).getChannelBeanByID(
            childIndex
        )
            ?: return DevResponse()
        // Channels that were only added remotely need the remote delete method; others use the
        // plain one.
        val devMethod: Method = if (devRespon.isDevRemoteAddedOnly()) {
            ReqDelChmRemoteDevice(
                ChmRemote(
                    ChmDelRemoteDev(
                        arrayListOf("${childIndex + 1}")
                    )
                )
            )
        } else {
            ReqDelChmDevice(
                Chm(
                    ChmDelDev(
                        arrayListOf("${childIndex + 1}")
                    )
                )
            )
        }
        return TPDeviceInfoStorageContext.sendDeviceRequest(
            cloudID,
            -1,
            parentIndex,
            devMethod,
            false
        )
    }

    // An empty home id reads the plain cache files; any other id reads that home's cache files.
    private suspend fun readFileCacheData(homeId: String) {
        // A home id reads three per-home files: the home list, plus the group and device lists
        // named with the home id. If any of them is missing or unreadable, the method returns
        // before changing anything. The beans are stored first; then homes, groups and the device
        // maps are rebuilt in that order, because adjustToDeviceList creates per-group lists from
        // the groups just set.
        if (!TextUtils.equals(homeId, "")) {
            val homes = readJsonFromFile(
                getCloudListFilePath(),
                getHomeListFileName(),
                HomesWrapper::class.java
            )?.homes ?: return
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome homeList" + homes.size)
            val groupList = readJsonFromFile(
                getCloudListFilePath(),
                getGroupListPrefix() + homeId + ".json",
                GroupsWrapper::class.java
            )?.groups ?: return
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome groupList" + groupList.size)
            val devices = readJsonFromFile(
                getCloudListFilePath(),
                getDeviceListPrefix() + homeId + ".json",
                DevicesWrapper::class.java
            )?.devices ?: return
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome deviceList " + devices.size)
            synchronized(deviceListBeans) {
                deviceListBeans.clear()
                deviceListBeans.addAll(devices)
            }
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome handle home list begin")
            // Homes from the cache keep the device numbers already in memory, since
            // useNewDeviceNumber is false.
            updateHomeList(homes, true, false)
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome handle home list end")
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome handle group list begin")
            updateGroups(groupList.toMutableList(), true)
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome handle device list begin")
            // With isLocal true, handleCloudDeviceList reads the database, rebuilds the maps from
            // these beans and returns without any cloud call.
            handleCloudDeviceList(devices.toMutableList(), homeId, null, true, false)
            TPLog.d("devicelist_manager", "readFileCacheDataForSmartHome handle device list end")
        } else {
            // An empty home id uses the account-level group and device files; this path needs no
            // home list.
            val groupList = readJsonFromFile(
                getCloudListFilePath(),
                getGroupListFileName(),
                GroupsWrapper::class.java
            )?.groups ?: return
            TPLog.d("devicelist_manager", "readFileCacheData groupList" + groupList.size)
            val devices = readJsonFromFile(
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
            updateGroups(groupList.toMutableList(), true)
            TPLog.d("devicelist_manager", "readFileCacheData handle group list end")

            TPLog.d("devicelist_manager", "readFileCacheData handle device list begin")
            handleCloudDeviceList(devices.toMutableList(), homeId, null, true, false)
            TPLog.d("devicelist_manager", "readFileCacheData handle device list end")
        }
    }

    /**
     * Returns the flag stored by setDeviceFavorite for the ID, or false when none was stored.
     */
    override fun hasDeviceId(channelId: Long): Boolean {
        return channelEnabledMap[channelId] ?: false
    }

    /**
     * Sends a device's push, alarm and lens-mask switches to it through setDefenceConfig and
     * returns the result code. The four lists stay index-aligned: position n holds one channel ID
     * and its three switches. With isPageGroup the getters keyed only by alarmBitmap are used;
     * otherwise the group-specific getters for currentGroupId.
     */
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

        // Multi-channel devices send one entry per channel; other devices send one entry with the
        // device's own channel ID.
        if (deviceInfo.isNVR() || deviceInfo.isSupportMultiSensor()) {
            deviceInfo.getChannelList().forEach {
                channelIdList.add(it.getChannelID())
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
            channelIdList.add(deviceInfo.getChannelID())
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

        return TPDeviceInfoStorageContext.setDefenceConfig(
            deviceInfo.getCloudDeviceID(),
            channelIdList.toIntArray(),
            pushConfigList.toBooleanArray(),
            alarmConfigList.toBooleanArray(),
            lensMaskConfigList.toBooleanArray()
        )
    }

    /**
     * Merges database and discovery results into discoverDeviceList and cachedDevices, then posts
     * the event on the bus in both branches. The database branch rebuilds the lists; other events
     * refresh and prune the existing entries.
     */
    @SuppressLint("NewApi")
    fun handleLoadEvent(event: LocalDeviceState, filterDiscovered: Boolean) {
        if (event == LocalDeviceState.LOCAL_DEV_READ_FROM_DB_FINISH) {
            //read from db
            val listFromDB = ServiceLocator.accessDevInfoServiceForList()
                .getDeviceList(1)
            synchronized(cachedDevices) {
                cachedDevices.clear()
                cachedDevices.addAll(listFromDB)
            }

            val listDataFromDB = ArrayList<DeviceForList>()
            for (dBItem in listFromDB) {
                // While logged in, bound devices other than battery doorbells are left out of the
                // local list.
                if (dBItem.isBind && ServiceLocator.accessAccountService().isLoggedIn() && !dBItem.isBatteryDoorbell()) {
                    continue
                }
                listDataFromDB.add(dBItem)
            }

            // Preview thumbnails are requested for every kept device; the callback ignores the
            // result.
            for (item in listDataFromDB) {
                downloadPreviewThumbs(item) { _, _, _, _ -> }
            }

            synchronized(discoverDeviceList) {
                // When the discover list is empty, it is rebuilt: saved display type and order
                // from the local cache file are applied, then devices are sorted by descending
                // order. Example: cached orders A=2 and B=1 put A first; devices without a cache
                // entry keep the local info they already had. When the list is not empty, new
                // devices are appended by dev ID without reordering.
                if (discoverDeviceList.isEmpty()) {
                    val cloudList: LocalDevicesWrapper? =
                        readJsonFromFile(getCloudListFilePath(), 
                            getLocalDeviceListFileName(),
                            LocalDevicesWrapper::class.java
                        )
                    val cacheDevices = cloudList?.devices

                    listDataFromDB.forEach { device ->
                        cacheDevices?.firstOrNull { it.devID == device.getDevID() }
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
                    val result = listDataFromDB.sortedWith { left, right ->
                        compareDeviceOrder(left, right)
                    }
                    discoverDeviceList.clear()
                    discoverDeviceList.addAll(result)
                } else {
                    listDataFromDB.forEach {
                        if (discoverDeviceList.none { that -> that.getDevID() == it.getDevID() }) {
                            discoverDeviceList.add(it)
                        }
                    }
                }
            }


        } else {
            synchronized(discoverDeviceList) {
                val iterator = discoverDeviceList.iterator()
                while (iterator.hasNext()) {
                    val device = iterator.next()
                    // Entries that are not LAN-discovered are refreshed from storage with list
                    // type 1.
                    if (!device.isDiscover) {
                        val updated = getDeviceByChannel(device.getDevID(), -1, 1)
                        device.updateDevice(updated)
                    }
                    // a discovered device is dropped when the current cloud list already has its mac
                    val remove = if (filterDiscovered && device.isDiscover) {
                        // Here discoverDeviceList is locked first and deviceListMap second.
                        synchronized(deviceListMap) {
                            val curCloudList = deviceListMap[getDeviceCloudId()] ?: arrayListOf()
                            curCloudList.firstOrNull {
                                it.mac == device.mac
                            } != null
                        }
                    } else {
                        false
                    }

                    if ((device.isBind && ServiceLocator.accessAccountService().isLoggedIn() && !device.isBatteryDoorbell()) || remove) {
                        iterator.remove()
                    }

                }

                // For the event constant at ordinal 1, every device of group "0" is given state 0
                // through the device info service.
                if (event.ordinal == 1) {
                    synchronized(deviceListMap) {
                        val curCloudList = deviceListMap["0"] ?: arrayListOf()
                        curCloudList.forEach {
                            ServiceLocator.accessDevInfoServiceForList().setDeviceState(it, 0)
                        }
                    }
                }

                // For the constant at ordinal 2, the mesh-discovered entries are rebuilt. Both
                // calls run while this thread already holds the discoverDeviceList lock.
                if (event.ordinal == 2) {
                    removeMeshDiscoverDevices()
                    refreshMeshDiscoverDevices()
                }
            }


        }

        // Posted after either branch, so listeners learn of the event even when nothing changed.
        BaseApplication.getInstance().busManager.postEvent(event)
    }

    /**
     * Looks the device up by exact mac in the full list and marks it deposited when hostState is
     * "1" or "2". Other values clear the flag, and an unknown mac does nothing.
     */
    override fun renameDevice(mac: String, hostState: String) {
        val curCloudList = deviceListMap[getDeviceCloudId()] ?: arrayListOf()
        curCloudList.firstOrNull {
            it.mac == mac
        }?.let { deviceForList ->
            ServiceLocator.accessDepositService().updateDepositState(
                deviceForList.getCloudDeviceID(),
                hostState == "1" || hostState == "2"
            )
        }
    }

    /**
     * True when any home's name equals homeName.
     */
    override fun isDeviceShared(homeName: String): Boolean {
        synchronized(homeList) {
            return homeList.any { it.name == homeName }
        }
    }

    /**
     * Asks the cloud for the owner of groupID; a thrown error is reported as code -1.
     */
    override fun fetchDeviceOwner(groupID: String, callback: ResponseHandler<String>) {
        val paramJson = JSONObject()
        paramJson.put("groupId", groupID)
        RequestExecutor.sendRequest(
            requestType = {
                TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "getDeviceOwner", paramJson.toString())
            },
            callbackSuccessHandler = CloudRequestResultHandler(callback),
            callbackErrorHandler = { callback.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1)) },
        )
    }

    /**
     * Reloads the local list with the cache allowed, and forwards every status change to the
     * callback.
     */
    override fun setRefreshCallback(callback : (Int) -> Unit) {
        devReqLoadLocalList(getScope(), true, LoadDevListCallBack { callback(it) })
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
        // Built under the deviceListMap lock from the full list; a missing list gives an empty
        // result.
        val resultList = ArrayList<DeviceListBean>()
        synchronized(deviceListMap) {
            val curCloudList = deviceListMap[getDeviceCloudId()]
            val it = curCloudList?.iterator()
            while (it != null && it.hasNext()) {
                val device = it.next()
                val tagList = ArrayList<GroupTag4Get>()
                // One tag per group the device belongs to, carrying that group's display type,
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
                // Fields the cached device does not hold are filled with "" or false. The type
                // string comes from getDeviceIdAt with the device subtype, so unknown subtypes
                // become the surveillance camera type.
                resultList.add(
                    DeviceListBean(
                        device.getCloudDeviceID(),
                        GetDeviceTagList(OtherTag(""), tagList),
                        "",
                        device.isOnline(),
                        device.getAlias(),
                        getDeviceIdAt(device.getSubType()),
                        device.getAlias(),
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
        // Each page asks for 50 devices. A full page triggers a recursive call for the next page,
        // starting at nextIndex, until a page comes back short. Each page's beans are normalized
        // before they are added.
        val allDevices = ArrayList<DeviceListBean>()
        val baseUrl = "/biz/v1/"
        val subUrl = "getDeviceListByTag"
        val dataJson = JSONObject()
        dataJson.put("queryTag", queryTag)
        val queryJson = JSONObject()
        queryJson.put("groupId", groupId)
        queryJson.put("pGroupId", parentGroupId)
        // The first page omits lastIndex; later pages send the index the previous page returned.
        if (lastIndex > 0) {
            queryJson.put("lastIndex", lastIndex)
        }
        dataJson.put("queryValue", queryJson)
        dataJson.put("limit", 50)
        dataJson.put(
            "multiRegion",
            if (AppConfigManager.isMultiRegionAllowed()) 1 else 0
        )
        val dataStr = dataJson.toString()
        // error is a var because a failing later page replaces it, while the devices from earlier
        // pages are still returned.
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
                // Inserts "-" before every even index after 0: "AABBCCDDEEFF" becomes
                // "AA-BB-CC-DD-EE-FF", and an odd length such as "ABC" gives "AB-C".
                mac.forEachIndexed { index, character ->
                    if (index % 2 == 0 && index != 0) {
                        formatedMac += "-"
                    }
                    formatedMac += character
                }
                device.mac = formatedMac
                // routers fall back to the device model when the alias is empty, other devices to "灯"
                device.alias = if (isWirelessRouterType(device.deviceType)) {
                    device.alias.isNullOrEmpty().let { flag -> if (flag) device.deviceModel else device.alias } ?: ""
                } else {
                    device.alias ?: "灯"
                }

                // Null strings become "" so later code can treat them as present. isDissociate
                // defaults to true, and the time zone is decoded from its UTF-8 encoded form.
                device.deviceName = device.deviceName ?: ""
                device.hwId = device.hwId ?: ""
                device.hwVer = device.hwVer ?: ""
                device.fwId = device.fwId ?: ""
                device.fwVer = device.fwVer ?: ""
                device.deviceModel = device.deviceModel ?: ""
                device.urlForDevice = device.urlForDevice ?: ""
                device.isDissociate = device.isDissociate ?: true
                device.userIcon = device.userIcon ?: ""
                device.customType = device.customType ?: ""
                device.timeZone = device.timeZone?.decodeToUTF8() ?: ""

            }
            deviceList?.let {
                allDevices.addAll(it.deviceList)
                // A page of 50 or more means more may follow; a page of 49 ends the chain. The
                // next page's own status pass has already run inside the recursive call.
                if (it.deviceList.size >= 50) {
                    val nextIdx = it.nextIndex
                    val (pageError, deviceCloudList) = reqDeviceListByGroupTag(
                            groupId,
                            parentGroupId,
                            lastIndex = nextIdx
                        )
                    error = pageError
                    if (pageError == 0) {
                        allDevices.addAll(deviceCloudList)
                    }

                }
            }


        }

        // The status pass runs even after a failed request; with no devices, nothing is sent and
        // the empty list comes back.
        val devicesWithStatus = reqGetOnlineStatusList(allDevices)


        return Pair(error, devicesWithStatus.toMutableList())
    }

    /**
     * 获取本地缓存设备列表
     */
    override fun getLocalDeviceCache(): List<LocalDeviceCacheBean> {
        // A missing or unreadable file gives an empty list.
        return readJsonFromFile(getCloudListFilePath(), 
            getLocalDeviceListFileName(),
            LocalDevicesWrapper::class.java
        )?.devices ?: arrayListOf()
    }

    /**
     * Picks the cached share infos of the device for the channels selected by channelBitmap; an
     * empty bitmap selects the channels visible in group "".
     */
    fun getShareInfos(devForList: DeviceForList, channelBitmap: String): List<ShareInfoForDevList> {
        val tempList = arrayListOf<Int>()
        if (channelBitmap.isEmpty()) {
            devForList.getChannelListInGroup("").forEach {
                tempList.add(it.getChannelID())
            }
        } else {
            // the bitmap is read from its last character: position i set means channel i
            for (i in 0 until channelBitmap.length) {
                // Example: "0101" selects channels 0 and 2. i=0 reads the last character, '1', and
                // i=2 reads index 1, also '1'.
                if (channelBitmap[channelBitmap.length - 1 - i] == '1') {
                    tempList.add(i)
                }
            }
        }

        return ShareInfoCache.getCachedShareInfos().filter {
            it.cloudDeviceID == devForList.getCloudDeviceID() && tempList.contains(it.channelID)
        }
    }

    /**
     * Looks up the bean by device ID or mac in deviceListBeans, then in deviceListBeans2, asks the
     * cloud for its status and mirrors the result. The callback runs on the main thread. It gets
     * -1 and null when no bean matches; otherwise it gets the request code and the new state.
     */
    @SuppressLint("NewApi")
    override fun requestDeviceStatus(
        scope: CoroutineScope,
        deviceID: String,
        callback: (isSuccess: Int, isOnline: Boolean?,) -> Unit
    ) {
        scope.launch(Dispatchers.IO) {
            // The first lock is released before the second is taken, so the two lists are never
            // held at once.
            val listBean: DeviceListBean? = synchronized(deviceListBeans) {
                deviceListBeans.find { it.deviceId == deviceID || it.mac == deviceID }
            } ?: synchronized(deviceListBeans2) {
                deviceListBeans2.find { it.deviceId == deviceID || it.mac == deviceID }
            }
            if (listBean == null) {
                withContext(Dispatchers.Main) {
                    callback(-1, null)
                }
                return@launch
            }

            val urlForDevice = listBean.urlForDevice
            val result: Pair<Int, List<DeviceStatusBean>?> = reqGetDeviceListOnlineStatus(arrayListOf(listBean.deviceId), urlForDevice)
            var isOnline: Boolean? = null

            if (result.first == 0) {
                result.second?.forEach { status ->
                    status.status?.let {
                        if (listBean.deviceId == status.deviceId) {
                            // A status value of 1 means online; any other number means offline.
                            val newStatus = it.toInt()
                            listBean.online = newStatus == 1
                            isOnline = listBean.online

                            // Mirror the new state onto the matching entry of the default group
                            val listBeans  = synchronized(deviceListMap) {
                                deviceListMap["0"]?.find { device ->
                                    device.getCloudDeviceID() == listBean.deviceId
                                }
                            }
                            listBeans?.let {
                                it.setIsOnline(listBean.online)
                                TPDeviceInfoStorageContext.setOnlineStatus(
                                    listBean.deviceId,
                                    it.getChannelID(),
                                    it.listType,
                                    newStatus
                                )
                            }
                        }
                    }
                }
            }

            withContext(Dispatchers.Main) {
                callback(result.first, isOnline)
            }
        }
    }

    /**
     * Writes the in-memory groups and deviceListBeans to the per-home cache files, named with the
     * home from getGroupIdOrDefault, so readFileCacheData can read them on the next start. It does
     * nothing while logged out.
     */
    override fun clearDeviceCache() {
        if (!ServiceLocator.accessAccountService().isLoggedIn()) return

        // Exceptions in the write job are printed instead of reaching the scope.
        val scope = CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }

        val groupId: String = this.getGroupIdOrDefault(getCurrentUserName())
        getScope().launch(Dispatchers.IO + scope) {
            val groupTagList: List<DeviceGroup> = synchronized(getGroupBeans()) {
                getGroupBeans()
                    .map { group -> DeviceGroup(group.id, GroupTag(group.name,group.activeMode)) }
            }
            saveDataToFile(getCloudListFilePath(), "${getGroupListPrefix()}$groupId.json", GroupsWrapper(groupTagList))
            saveDataToFile(getCloudListFilePath(), "${getDeviceListPrefix()}$groupId.json", DevicesWrapper(deviceListBeans))

        }
    }

    /**
     * Returns what getGroupIdList(listType) gives for the device with devID in the full list, or
     * an empty list when the device is absent.
     */
    override fun getDeviceChannelIds(devID: String, listType: Int): List<String> {
        return synchronized(deviceListMap) {
            deviceListMap[getDeviceCloudId()]?.find { deviceList ->
                deviceList.getDevID() == devID
            }?.getGroupIdList(listType) ?: mutableListOf()
        }
    }

    /**
     * Sets each group's count to the size of its list in deviceListMap; a group without a list
     * keeps its old count. Callers often already hold the groups lock, and taking it again here is
     * allowed because monitors are reentrant.
     */
    internal fun updateGroupDeviceCounts() {
        synchronized(groups) {
            groups.forEach { group ->
                val deviceCount = deviceListMap[group.id]?.size ?: return@forEach
                group.deviceCount = deviceCount
            }
        }
    }

    /**
     * Asks the cloud, at the address urlForDevice, for the online state of up to 20 devices. A
     * longer list returns -1 and null without a request; a failed request returns its code and
     * null.
     */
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

        val devStatusList: DeviceStatusList? = if (response.first == 0) {
            TPGson.fromJson(response.second, DeviceStatusList::class.java)
        } else {
            null

        }

        return Pair(response.first, devStatusList?.deviceStatusList)
    }

    override fun isDeviceListLoaded() = initialized

    override fun setDeviceListLoaded(loaded: Boolean) = setInitialized(loaded)

    /**
     * Reads the device from storage on IO and delivers it on the main thread.
     */
    override fun reqLoadDeviceInfo(scope: CoroutineScope, devID: String, listType: Int, callback: (DeviceForList) -> Unit) {
        scope.launch(Dispatchers.IO) {
            val device = getDeviceByChannel(devID, -1, listType)
            withContext(Dispatchers.Main) { callback(device) }
        }
    }

    /**
     * One file per account ID under the cloud list directory.
     */
    private fun getFavoriteGroupFileName() =
        "current_favorite_group_id_" + ServiceLocator.accessAccountService().getAccountId() + ".json"

    /**
     * Refreshes online flags in place for beans marked statusRetry, grouped by urlForDevice and
     * sent in batches of 20. Example: 45 ids give batches 0-19, 20-39 and 40-44, and the loop ends
     * when i reaches 40. A failed batch leaves its beans' flags unchanged, and the same list
     * object is returned.
     */
    @SuppressLint("NewApi")
    private suspend fun reqGetOnlineStatusList(mDevList: List<DeviceListBean>): List<DeviceListBean> {

        val groupedList =
            mDevList.filter { it.statusRetry == true }.groupBy { it.urlForDevice }


        groupedList.map { (optUrl, devices) ->
            val allIds = devices.map { it.deviceId }
            val lastIndex = allIds.size - 1
            // Start index of the last batch of 20; negative when there are no ids
            val lastStartIndex = (0..lastIndex step 20).last
            if (lastStartIndex < 0) return@map mDevList

            var i = 0
            while (true) {
                val end = minOf(i + 20, allIds.size)
                val subIds = allIds.slice(i until end)



                val pair = reqGetDeviceListOnlineStatus(subIds,optUrl)
                // Each returned status is matched to a bean by device ID; statuses without a value
                // are skipped.
                if (pair.first == 0) {
                    pair.second?.onEach { status ->
                        status.status?.let {
                            val newStatus = it.toInt()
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

    /**
     * Runs the update on the manager scope, so resetDeviceList cancels it.
     */
    override fun updateMeshDiscoverDevListByDevID(
        devID: String,
        channelID: Int,
        callback: ResponseHandler<Int>?
    ) {
        val scope = getScope()

        scope.launch(Dispatchers.IO) {
            updateMeshDiscoverCoroutine(devID, channelID, this@DeviceListManagerImpl, callback)
        }
    }

    /**
     * Hands the devices, group id and activeMode to DefenceConfigUpdateCoroutine on the Default
     * dispatcher. Exceptions go to CoroutineErrorHandler2, which gets the scope and the callback.
     */
    @SuppressLint("NewApi")
    override fun batchUpdateDevices(
        coroutineScope: CoroutineScope,
        devList: List<DeviceForList>,
        groupID: String,
        activeMode: Int,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        coroutineScope.launch(
            Dispatchers.Default + CoroutineErrorHandler2(
                CoroutineExceptionHandler.Key,
                coroutineScope,
                callback
            )
        ) {
            DefenceConfigUpdateCoroutine(
                devList,
                this@DeviceListManagerImpl,
                groupID,
                activeMode,
                callback
            ).run()
        }
    }

    /**
     * Runs the shout-volume action on IO; the action receives the callback for the result.
     */
    override fun setDeviceVolume(scope: CoroutineScope, devID: String, channelID: Int, volume: Int, callback: LoadingCallback) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            SetSpeakerShoutVolumeAction(volume, devID, channelID, callback).run()
        }
    }

    /**
     * Runs the network speaker volume update on the Default dispatcher with the speaker list and
     * the default minimum volume.
     */
    @SuppressLint("NewApi")
    override fun requestChannelSettings(
        scope: CoroutineScope,
        devID: String,
        channelNum: Int,
        defaultMinVolume: Int,
        speakerList: List<String>,
        callback: ResponseHandler<Int>
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.Default) {
            SetNetworkSpeakerVolumeSuspend(
                speakerList,
                devID,
                channelNum,
                this@DeviceListManagerImpl,
                defaultMinVolume,
                callback
            ).invoke()
        }
    }

    /**
     * 获取当前家庭列表文件名
     */
    fun getCurrentHomeGroupFileName() =
        "current_home_group_id_" + ServiceLocator.accessAccountService().getAccountId() + ".json"

    /**
     * Lists groups 50 at a time; a full page recurses with the last group id as the start of the
     * next page. With a parent id the request adds level 10 and pGroupId; an empty parent sends
     * neither. The code of the last page wins, and earlier pages stay in the list.
     */
    @SuppressLint("NewApi")
    private suspend fun requestGroupList(groupId: String, parentGroupId: String): Pair<Int, List<DeviceGroup>> {
        val list = mutableListOf<DeviceGroup>()
        val jsonObject = JSONObject().apply {
            put("lastGroupId", groupId)
            put("limit", 50)
            if (parentGroupId != "") {
                put("level", 10)
                put("pGroupId", parentGroupId)
            }
        }
        val result =
            TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "getDeviceGroupList", jsonObject.toString())
        var errorCode = result.first
        if (result.first == 0) {
            TPGson.fromJson(result.second, DeviceGroupList::class.java)?.deviceGroupList?.let {
                list.addAll(it)
                // 满一页时继续请求下一页
                if (it.size >= 50) {
                    val lastGroupId = it.last().groupId
                    val response = requestGroupList(lastGroupId, parentGroupId)
                    errorCode = response.first
                    if (response.first == 0) {
                        list.addAll(response.second)
                    }
                }
            }
        }

        // The ALL_DEVICE group's name is replaced by the app's localized name for it.
        list.iterator().forEach {
            if (it.identity == "ALL_DEVICE") {
                it.groupTag.name =
                    BaseApplication.BASEINSTANCE.getString(R.string.device_manage_all_device_group_name)
            }
        }
        return Pair(errorCode, list)
    }

    /**
     * 根据分组ID获取设备列表。
     * @param groupID:分组ID。
     */
    override fun getDevicesByHome(groupID: String): List<DeviceForList> =
        synchronized(deviceListMap) {
            // Returns a copy so callers can iterate without the lock; a missing group gives an
            // empty list.
            deviceListMap[groupID]?.toMutableList() ?: mutableListOf()
        }

    /**
     * 获取设备信息列表文件名
     */
    fun getDeviceListFileName(): String =
        "device_list_" + ServiceLocator.accessAccountService().getAccountId() + ".json"

    /**
     * 获取设备列表文件前缀
     */
    fun getDeviceListPrefix(): String =
        "device_list_" + ServiceLocator.accessAccountService().getAccountId() + "_"

    /**
     * Replaces the local device list with the given devices.
     */
    override fun removeDevices(deviceList: List<DeviceForList>) {
        synchronized(this.deviceList) {
            this.deviceList.clear()
            this.deviceList.addAll(deviceList)
        }
    }

    /**
     * Reads the account-level device list file; a missing file gives an empty list.
     */
    override fun getDeviceListBeans(): ArrayList<DeviceListBean> {
        return ArrayList<DeviceListBean>().apply {
            readJsonFromFile(getCloudListFilePath(), getDeviceListFileName(), DevicesWrapper::class.java)?.devices?.let { this.addAll(it) }
        }
    }

    /**
     * Puts a device that was just added, or came back, into the right list. deviceStorage 0 means
     * the cloud list of getCurrentHomeId; 1 means the local and discover lists. A device already
     * present is only marked online; otherwise a fresh copy from storage is inserted at the front.
     */
    @SuppressLint("NewApi")
    override fun setDevicePosition(devID: String, deviceStorage: Int) {
        if (deviceStorage == 0) {
            val onlineDevice = synchronized(deviceListMap) {
                val listByHome = deviceListMap[getCurrentHomeId()]
                listByHome?.find {
                    it.getCloudDeviceID() == devID
                }
            }
            // When the device is already in the home list, the bean with the same ID from the file
            // is appended to deviceListBeans, and the method returns whether or not such a bean
            // was found.
            if (onlineDevice != null) {
                onlineDevice.setIsOnline(true)
                BaseApplication.BASEINSTANCE.getBusManager().postEvent(StatusCode(0))
                synchronized(deviceListBeans) {
                    getDeviceListBeans().find {
                        it.deviceId == devID
                    }?.let { deviceListBeans.add(it) }
                    return
                }
            }
        } else if (deviceStorage == 1) {
            discoverDeviceList.find {
                it.getDevID() == devID
            }?.let {
                it.setIsOnline(true)
                return
            }
        }

        val newDevice = getDeviceByChannel(
            devID,
            -1, deviceStorage
        )

        // The new device gets cloud info for the home, and an NVR's visible channels in that home
        // are reset to all of its channels.
        if (deviceStorage == 0) {
            newDevice.putCloudInfo(getCurrentHomeId(), DeviceOfCloud(newDevice.getCloudDeviceID()))
            if (newDevice.isNVR()) {
                val channelList = newDevice.getChannelList()
                newDevice.getChannelListInGroup(getCurrentHomeId()).run {
                    clear()
                    newDevice.clearVisibleChannelCache(getCurrentHomeId())
                    addAll(channelList)
                }
            }

            synchronized(deviceListMap) {
                // The device is inserted only when the home already has a list; its group ids are
                // then set to just that home.
                deviceListMap[getCurrentHomeId()]?.add(0, newDevice)
            }
            newDevice.setGroupIdList(arrayListOf(getCurrentHomeId()))

            // Center controls, panel switches and lights start a full reload through
            // fetchDeviceCount.
            if (newDevice.isSmartCenterControl() || newDevice.isPanelSwitch() || newDevice.isSmartLight()) {
                fetchDeviceCount(true, null)
            }
            // Once bound, the device leaves the discover list unless it is a battery doorbell.
            if (!newDevice.isBatteryDoorbell()) {
                synchronized(discoverDeviceList) {
                    removeMatchingDevices(discoverDeviceList, mutableListOf(devID))
                }
            }
            BaseApplication.BASEINSTANCE.getBusManager().postEvent(StatusCode(0))
        } else if (deviceStorage == 1) {
            if (!newDevice.isBind || newDevice.isBatteryDoorbell()) {
                synchronized(discoverDeviceList) {
                    removeMatchingDevices(discoverDeviceList, mutableListOf(devID))
                    discoverDeviceList.add(0, newDevice)
                }
            }
            synchronized(cachedDevices) {
                removeMatchingDevices(cachedDevices, mutableListOf(devID))
                cachedDevices.add(0, newDevice)
            }
        }
    }

    /**
     * Renames a group on the cloud. Root groups are sent with parent "-1"; others with the current
     * home id as parent.
     */
    override fun updateDeviceRemark(
        groupID: String,
        identify: String,
        deviceGroupName: String,
        isRootDevice: Boolean,
        callback: ResponseHandler<String>
    ) {
        val deviceGroupJsonArray = JSONArray()
        deviceGroupJsonArray.put(
            JSONObject().apply {
                put("groupId", groupID)
                put("identity", identify)
                put("name", deviceGroupName)
            }
        )
        val params = JSONObject()
        params.put("data", deviceGroupJsonArray)
        params.put(
            "pGroupId", (if (isRootDevice) {
                "-1"
            } else {
                getCurrentUserName()
            })
        )

        RequestExecutor.executeRequest(
            null, { updateDeviceGroupNameCoroutine(params, this, groupID, deviceGroupName) }, CloudRequestEmptyResultHandler(callback), CloudUpdateGroupNameFailureHandler(callback)
        )
    }

    /**
     * Rebuilds the non-zero index list for a single device under group "0". A strict NVR gets one
     * entry per channel: for a device shared from others, only the channels with share permission,
     * in list order; for an own device, all channels in sorted order. Other devices get a single
     * entry with channelID.
     */
    @SuppressLint("NewApi")
    override fun setDeviceRetryCount(devID: Long, channelID: Int, retryIndex: Int) {
        pendingDevIndexList.clear()
        val device = getDeviceByIdAndType(devID, retryIndex)
        if (device.isStrictNVRDevice) {
            (if (device.isShareFromOthers) device.getChannelList().filter {
                ServiceLocator.accessShareService().hasSharePermission(device.getCloudDeviceID(), it.getChannelID())
            } else {
                getSortedChannels(device, device.getChannelList())
            }).forEach {
                pendingDevIndexList.add(DevIndex(device.getDevID(), it.getChannelID(), "0"))
            }
        } else {
            pendingDevIndexList.add(DevIndex(device.getDevID(), channelID, "0"))
        }
    }

    override fun setAutoRefresh(autoRefresh: Boolean) {
        isHomeLoaded = autoRefresh
    }

    /**
     * position picks the index list, not an entry: 0 gives devIndexes, anything else the pending
     * list. The first entry is returned, or DevIndex("", -1, "") when the list is empty.
     */
    override fun getDevIndexAt(position: Int): DevIndex {
        return getDevIndexList(position).run {
            if (isNotEmpty()) this[0] else DevIndex("", -1, "")
        }
    }

    /**
     * Scans both the local list (type 1, sent straight to each router) and the cloud list (type 0,
     * sent through the cloud).
     */
    override fun requestRouterScanResult(scope: CoroutineScope, callback: (
        DeviceForList,
        ArrayList<RouterHyfiScanExt>
    ) -> Unit) {
        scanRouterHyfiExts(1, scope, callback)
        scanRouterHyfiExts(0, scope, callback)
    }

    /**
     * Lists homes 50 at a time at level 20 under parent "-1", recursing from the last group id
     * while pages are full. Only homes with relation "owner" or an empty relation are returned,
     * with the code of the last page.
     */
    suspend fun requestHomeList(groupId: String): Pair<Int, List<HomeGroup>> {
        val list = mutableListOf<HomeGroup>()
        val jsonObject = JSONObject()
            .apply {
                put("lastGroupId", groupId)
                put("pGroupId", "-1")
                put("limit", 50)
                put("level", 20)
            }
        val result =
            TPNetworkContext.submitCloudRequestWithSubUrl(
                "/biz/v1/",
                "getDeviceGroupList",
                jsonObject.toString()
            )
        var errorCode = result.first
        if (result.first == 0) {
            TPGson.fromJson(result.second, HomeGroupList::class.java)?.homeGroupList?.let {
                list.addAll(it)
                // 满一页时继续请求下一页
                if (it.size >= 50) {
                    val lastGroupId = it.last().groupId
                    val response = requestHomeList(lastGroupId)
                    errorCode = response.first
                    if (response.first == 0) {
                        list.addAll(response.second)
                    }
                }
            }
        }

        val filterList = list.filter {
            it.relation == "owner" || TextUtils.isEmpty(it.relation)
        }
        return Pair(errorCode, filterList)
    }

    /**
     * 批量设置分组的activeMode
     *
     * @param groupIDList:分组ID列表。
     * @param activeMode:要设置的activeMode。
     * @param callback:异步请求回调。
     */
    override fun fetchDeviceIdsByGroup(
        groupIDList: List<String>,
        activeMode: Int,
        callback: ResponseHandler<String>
    ) {
        // An empty list returns without calling the callback.
        if (groupIDList.isEmpty()) return

        val jsonArray = JSONArray()
        groupIDList.forEach {
            jsonArray.put(JSONObject().apply {
                put("groupId", it)
                put("activeMode", activeMode)
            })
        }

        val params = JSONObject()
        params.put("data", jsonArray)
        params.put("pGroupId", getCurrentUserName())

        RequestExecutor.executeRequest(null, { updateGroupActiveModeCoroutine(params, this, groupIDList, activeMode) },
            SetDeviceErrorResultHandler(callback), UpdateDeviceTagFailureHandler(callback))

    }

    /**
     * The flag is stored in dirty, the same field isDeviceListEmpty returns.
     */
    override fun setShowOffline(isShowOffline: Boolean) {
        this.dirty = isShowOffline
    }

    /**
     * Switches a device on or off through a tpds set request carrying "1" or "0"; light groups add
     * the force-notify option. The response goes to TpdsResponseHandler together with the uuid and
     * the requested state.
     */
    override fun setDeviceSharing(
        uuid: String,
        isSharing: Boolean,
        responseHandler: ResponseHandler<String>?
    ) {
        responseHandler?.onRequest()

        var deviceCoverBean = getDeviceByUuid(uuid)
        val isLightGroup = deviceCoverBean != null && deviceCoverBean.isSmartLightGroup()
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
            request = { SmartSwitchStatusCoroutine(uuid, requestData)() },
            success = TpdsResponseHandler(responseHandler, this, uuid, isSharing),
            error = ErrorLogCallback2(responseHandler)
        )
    }

    /**
     * True when any group is named groupName.
     */
    override fun isDeviceCloudBound(groupName: String): Boolean {
        synchronized(groups) {
            return groups.find { it.name == groupName } != null
        }
    }

    /**
     * Directory holding the cache files of this class.
     */
    fun getCloudListFilePath() = BaseApplication.getInstance().filesDir.absolutePath + File.separator + ("cloud_list_info")

    /**
     * Points each group's visible channel list at the device's current channel objects by
     * replacing entries with the same channel ID. Example: channel 3 in a group's list is swapped
     * for the device's channel 3; channels missing from a group's list are not added.
     */
    fun replaceChannelInLists(dev: DeviceForList) {
        for (channel in dev.getChannelList()) {
            dev.getGroupIdList().forEach {
                val list = dev.getChannelListInGroup(it)
                dev.clearVisibleChannelCache(it)
                val index = list.indexOfFirst { com -> com.getChannelID() == channel.getChannelID() }
                if (index != -1)
                    list[index] = channel
            }
        }
    }

    /**
     * Returns loadingCode, the error code of the last loading step.
     */
    override fun getDeviceCount(): Int {
        return this.loadingCode
    }

    /**
     * True when the firmware level saved for the device by setFirmwareBatchInfo equals 4000; an
     * unsaved level reads as 0.
     */
    override fun isDeviceOwned(deviceID: String): Boolean {
        return SPUtils.getInt(
            BaseApplication.getInstance(),
            String.format("deviceID%s_firmware_upgrade_alarm_level", deviceID),
            0
        ) == 4000
    }

    /**
     * Replaces the LAN-discovered entries with the given routers, placed at the front. The
     * discover event that follows refreshes and filters the list.
     */
    override fun addCloudRouters(routerList: List<DeviceCloudRouterDiscover>) {
        synchronized(discoverDeviceList) {
            var iterator = discoverDeviceList.iterator()
            iterator.forEach {
                if (it.isDiscover) {
                    iterator.remove()
                }
            }

            if (routerList.isNotEmpty()) {
                // Logged out, routers whose mac is already listed are skipped. Logged in, a router
                // is added only when storage returns an empty mac for its ID and its mac is not
                // listed.
                val res = if (!accessAccountService().isLoggedIn()) {
                    val simple = routerList.filterNot { cloudRouter ->
                        discoverDeviceList.find { it.mac == cloudRouter.mac } != null
                    }
                    simple.map {
                        accessDevInfoServiceForList().buildCloudRouterDevice(it)
                    }
                } else {
                    // only routers not yet bound to the cloud account
                    routerList.filter {
                        accessDevInfoServiceForList().getDeviceById(it.id, -1, 0).mac == "" && discoverDeviceList.find {o -> o.mac == it.mac} == null
                    }.map {
                        accessDevInfoServiceForList().buildCloudRouterDevice(it)
                    }
                }
                discoverDeviceList.addAll(0, res)
            }
        }
        handleLoadEvent(LocalDeviceState.LOCAL_DEV_DISCOVER_FINISH, true)
    }

    fun getGroupListFileName() = "group_list_${accessAccountService().getAccountId()}.json"

    /**
     * Blocks the calling thread until block finishes; any exception is logged and not rethrown.
     */
    fun runBlockingSafely(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit) {
        try {
            runBlocking(context, block)
        } catch (e: Throwable) {
            TPLog.e("devicelist_manager", "runBlockingSafely:$e")
        }
    }

    /**
     * Returns the smart center controls of the full list that are not in groupID's list, matched
     * by dev ID.
     */
    @SuppressLint("NewApi")
    override fun getDevicesInGroup(groupID: String): MutableList<DeviceForList> {
        synchronized(deviceListMap) {
            val myDevices = deviceListMap[getDeviceCloudId()]
            val shareDevices = deviceListMap[groupID]
            return mutableListOf<DeviceForList>().apply {
                myDevices?.forEach {o ->
                    val find = shareDevices?.firstOrNull{ it.getDevID() == o.getDevID() }
                    if (find == null && o.isSmartCenterControl()) {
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

    fun getGroupListPrefix() = "group_list_${accessAccountService().getAccountId()}_"

    /**
     * Stores the favorite group id in memory and in the account's favorite file, which
     * getCurrentToken reads back.
     */
    fun setCurrentFavoriteGroupId(currentFavoriteGroupId: String) {
        setAccountToken(currentFavoriteGroupId)
        saveDataToFile(getCloudListFilePath(), getFavoriteGroupFileName(), CurrentFavoriteGroupIdWrapper(currentFavoriteGroupId))
    }

    /**
     * Returns a fresh copy; a missing file gives an empty list.
     */
    override fun getLocalDeviceCacheList(): ArrayList<LocalDeviceCacheBean> {
        val localDevicesWrapper =
            readJsonFromFile(getCloudListFilePath(), getLocalDeviceListFileName(), LocalDevicesWrapper::class.java)
        return (localDevicesWrapper?.devices?.let { ArrayList(it) } ?: arrayListOf())
    }

    /**
     * Parses the light's on/off report and stores it on the device with that uuid in the full
     * list; light groups also take the member counts. Unparsable data changes nothing.
     */
    override fun setDeviceAlias(uuid: String, lightOnoffDataValue: String) {
        val parseData = TPGson.fromJson<LightOnoffData>(lightOnoffDataValue, LightOnoffData::class.java)
        if (parseData != null) {
            val myDevices = deviceListMap[getDeviceCloudId()]
            val currentDeviceCoverBean = myDevices?.find { it.deviceUuid == uuid }
            currentDeviceCoverBean?.smartLightStatus = parseData.onoff
            if (currentDeviceCoverBean?.isSmartLightGroup() == true) {
                currentDeviceCoverBean.lightGroupMemberCount = parseData.lightGroupMemberCount
                currentDeviceCoverBean.lightOnMemberCount = parseData.lightOnoffMemberCount
            }
        }
    }

    fun getHomeListFileName() = "home_list_${accessAccountService().getAccountId()}.json"

    /**
     * Stores the home id in memory, where getCurrentUserName returns it, and in the account's home
     * file, which getAccountId reads back.
     */
    fun setCurrentHomeGroupId(currentHomeGroupId: String) {
        setAccountId(currentHomeGroupId)
        saveDataToFile(getCloudListFilePath(), getCurrentHomeGroupFileName(), CurrentHomeGroupIdWrapper(currentHomeGroupId))
    }

    /**
     * Flattens the four device maps into single-entry maps from group key to cloud device ID, so a
     * device in three groups shows up three times.
     */
    @SuppressLint("NewApi")
    override fun getDeviceProperties(): List<Map<String, String>> {
        val result = mutableListOf<Map<String, String>>()
        for (it in deviceListMap.entries) {
            val key =  it.key
            it.value.forEach { o ->
                result.add(
                    HashMap<String, String>().apply {
                        put(key, o.getCloudDeviceID())
                    }
                )
            }
        }
        for (it in sharedDevicesByGroup.entries) {
            val key =  it.key
            it.value.forEach { o ->
                result.add(
                    HashMap<String, String>().apply {
                        put(key, o.getCloudDeviceID())
                    }
                )
            }
        }
        for (it in cloudDevicesByKey.entries) {
            val key =  it.key
            it.value.forEach { o ->
                result.add(
                    HashMap<String, String>().apply {
                        put(key, o.getCloudDeviceID())
                    }
                )
            }
        }
        for (it in deviceListByGroupTemp.entries) {
            val key =  it.key
            it.value.forEach { o ->
                result.add(
                    HashMap<String, String>().apply {
                        put(key, o.getCloudDeviceID())
                    }
                )
            }
        }
        return result
    }

    /**
     * Adds a device group described by JSON to the maps, then moves the listed member uuids out of
     * every group list into the temporary lists.
     */
    override fun setDeviceChannels(devGroupInfo: String, deviceUuidList: MutableList<String>) {
        val dev = TPGson.fromJson<DeviceListBean>(devGroupInfo, DeviceListBean::class.java)
        // dissociate is set on the bean before convertToDeviceForList reads it.
        dev?.isDissociate = true
        val device = dev?.let { convertToDeviceForList(it) }

        // Returns without changes when the JSON does not parse.
        if (dev == null || device == null) return
        synchronized(deviceListMap) {
            // isFirst true puts the group device at the front of its lists; isOnline false takes
            // display types from deviceListBeans.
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
            synchronized(groups) {
                updateGroupDeviceCounts()
            }
            BaseApplication.getInstance().getBusManager().postEvent(StatusCode(0))
        }
    }

    /**
     * Builds the device entries handed to the message service. Each shared channel or device with
     * a share ID gives an entry carrying that ID. Otherwise there is one entry for the whole
     * device, with its channel count for NVR and multi-sensor devices and 0 for others.
     */
    override fun deleteDevices(devList: MutableList<String>) {
        val deviceList = mutableListOf<IPCMessageDevice>()
        devList.forEach {
            var hasShareId = false
            val device = getDeviceByChannel(it, -1, 0)
            val canDeleteDevice = (device.isNVR() || device.isSupportMultiSensor())
            if (!device.isSmartLock() && !device.isChargingStation()) {
                for (channel in device.getChannelList()) {
                    // Multi-channel devices report each shared channel's ID; single-channel
                    // devices use -1.
                    if (channel.isOthers() && (channel.getShareID() != "" && channel.getShareID() != null)) {
                        val channelId = if (device.isNVR() || device.isSupportMultiSensor()) channel.getChannelID() else -1
                        deviceList.add(IPCMessageDevice(device.getCloudDeviceID(), isShared = true, channelID = channelId, shareID = channel.getShareID()))
                        hasShareId = true
                    }
                }
            } else {
                val shareId = device.shareInfo?.shareID
                if (device.isOthers() && !shareId.isNullOrEmpty()) {
                    deviceList.add(IPCMessageDevice(device.getCloudDeviceID(), isShared = true, channelID = -1, shareID = shareId))
                    hasShareId = true
                }
            }
            if (!hasShareId) {
                deviceList.add(IPCMessageDevice(
                    device.getCloudDeviceID(),
                    if (canDeleteDevice) device.maxChannelNumber else 0))
            }
        }
        (ARouter.getInstance().build("/MessageManager/ServicePath").navigation() as MessageService).saveDeviceList(deviceList)
    }

    /**
     * Sets the isShowPad attribute, "1" or "0", on every listed device. Virtual devices are
     * identified only by uuid; others by both device ID and uuid.
     */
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
                if (!bean.isVirtualDevice) { item.put("deviceId", bean.getCloudDeviceID()) }
                item.put("uuid", bean.deviceUuid)
                val simpleItem = JSONObject()
                simpleItem.put("isShowPad", if (isShowPad) "1" else "0")
                item.put("attribute", simpleItem)
                data.put(item)
            }

            val body = JSONObject()
            body.put("deviceList", data)
            RequestExecutor.executeRequest(
                request = { UpdateDeviceAttributeRequest(body).submit() },
                success = ErrorPairCallback(callback),
                error = ThrowableErrorCallback2(callback)
            )

    }

    fun getLocalDeviceListFileName(): String {
        return "local_device_list_" + ServiceLocator.accessAccountService().getAccountId() + ".json"
    }

    fun setCurrentAccountId(id: String) {
        curDefaultGroupId = id
    }

    /**
     * Renames the device in the full list and in the temporary list under the same key.
     */
    override fun setDeviceCloudToken(uuid: String, alias: String) {
        deviceListMap[getDeviceCloudId()]?.find { it.deviceUuid == uuid }?.setAlias(alias)
        deviceListByGroupTemp[getDeviceCloudId()]?.find { it.deviceUuid == uuid }?.setAlias(alias)
    }

    /**
     * Saves alarm switches for a batch of devices. The cloud is updated five devices per request,
     * then the cached copies are updated, then optionally the devices themselves. An empty list
     * succeeds at once without onRequest. buttonCount selects the at-home (1) or outdoor switches,
     * and digitalPort is the bit mask of which switches are sent.
     */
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
        if (deviceList.size <= 0) {
            callback.onResponse(0, "", "")
            return
        }

        callback.onRequest()

        // Any exception in the job below is reported as -1 on the main thread.
        val coroutineExceptionHandler = CoroutineExceptionHandler { _, _ ->
            coroutineScope.launch(Dispatchers.Main) {
                replyErrorCoroutine(callback, -1)
            }
        }
        coroutineScope.launch(Dispatchers.IO + coroutineExceptionHandler) {
            val errorCode: Int = cloudReqUpdateDeviceAlarmConfigByIndex(deviceList, buttonCount, groupID, digitalPort, 0)

            // A cloud failure stops here, so the cached copies change only after the cloud
            // accepted every batch.
            if (errorCode != 0) {
                withContext(Dispatchers.Main) {
                    replyErrorCoroutine(callback, errorCode)
                }
                return@launch
            }

            // supervisorScope returns only after the save jobs launched inside it have finished.
            supervisorScope { alarmConfigUpdateCoroutine(this, deviceList, this@DeviceListManagerImpl, groupID, buttonCount, replyTag) }

            withContext(Dispatchers.Main) {
                replyEmptyCoroutine(callback)
            }
        }
    }

    /**
     * Moves the devices to another home through transferFamily with action 0. State 0 means done.
     * A state from 10 to 19 (state / 10 == 1, e.g. 12 / 10 = 1) retries once with action 1. Any
     * other state goes to TransferFamilyResultFinish. An unparsable body ends the job without a
     * reply.
     */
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
            val response = transferFamilyRequest(0, dstGroupIDs, dstPGroupID, srcPGroupID, deviceList)
            if (response.first != 0) {
                withContext(Dispatchers.Main) {
                    TransferFamilyErrorAction(callback, response).run()
                }

                return@launch
            }
            val cameraConfig = TPGson.fromJson(response.second, TransferFamilyResponse::class.java) ?: return@launch
            when {
                // On success, storage records the new home for the first device, and the local
                // device list is replaced by the moved devices.
                cameraConfig.state == 0 -> {
                    if (deviceList.isNotEmpty()) {
                        TPDeviceInfoStorageContext.updateHomeGroupId(deviceList[0].getCloudDeviceID(), 0, dstPGroupID)
                    }
                    removeDevices(deviceList)

                    withContext(Dispatchers.Main) {
                        TransferFamilyStateFinish(cameraConfig, callback).run()
                    }
                }
                cameraConfig.state / 10 == 1 -> {
                    // Second attempt with the retry flag set
                    val retryResponse = transferFamilyRequest(1, dstGroupIDs, dstPGroupID, srcPGroupID, deviceList)
                    if (retryResponse.first == 0) {
                        if (deviceList.isNotEmpty()) {
                            TPDeviceInfoStorageContext.updateHomeGroupId(deviceList[0].getCloudDeviceID(), 0, dstPGroupID)
                        }
                        removeDevices(deviceList)
                    }
                    withContext(Dispatchers.Main) {
                        TransferFamilyErrorAction(callback, retryResponse).run()
                    }
                }
                else -> {
                    withContext(Dispatchers.Main) {
                        TransferFamilyResultFinish(cameraConfig, callback).run()
                    }
                }
            }
        }
    }

    /**
     * True when the group's identity is FAVORITES; an unknown group gives false.
     */
    override fun isDeviceAvailable(groupID: String): Boolean {
        val groupBean = groups.firstOrNull { it.id == groupID }
        return groupBean?.identity?.let {
            it.equals("FAVORITES")
        } ?: false
    }

    fun setAccountToken(accountToken: String) {
        this.accountToken = accountToken
    }

    /**
     * Replaces the group device devGroupUuid by its members. It leaves every group it was in, and
     * the members found in the temporary list take its place at the front of those groups. Switch
     * state is then requested for each member, and scenes for lights.
     */
    @SuppressLint("NewApi")
    override fun setDeviceTags(
        devGroupUuid: String,
        groupIdList: List<String>,
        uuidList: List<String>
    ) {
        val existGroupIds = arrayListOf<String>()
        for (groupBean in groups) {
            val groupDevices = deviceListMap[groupBean.id] ?: continue
            groupDevices.firstOrNull { it.deviceUuid == devGroupUuid }?.also {
                removeByUuid(groupBean.id, groupDevices, devGroupUuid)
                existGroupIds.add(groupBean.id)
            }
        }
        val existDevices = arrayListOf<DeviceForList>()
        // Devices are looked up in deviceListByGroupTemp under the current cloud ID. UUIDs that are not
        // found there are skipped.
        for (uuid in uuidList) {
            val deviceList = deviceListByGroupTemp[getDeviceCloudId()] ?: continue
            val device = deviceList.firstOrNull { it.deviceUuid == uuid } ?: continue
            existDevices.add(device)
        }
        for (device in existDevices) {
            for (groupId in existGroupIds) {
                deviceListMap[groupId]?.add(0, device)
            }
        }

        // Group counts are recomputed under the groups lock before the status event is posted,
        // so listeners see the new counts.
        synchronized(groups, {
            updateGroupDeviceCounts()
        })
        BaseApplication.instance.getBusManager().postEvent(StatusCode(0))
        for (device in existDevices) {
            devGetSmartSwitchStatus(device.deviceUuid)
            if (device.isSmartLight()) {
                devGetLightScenes(device.deviceUuid)
            }
        }
    }

    /**
     * Returns the id of the last ALL_DEVICE group in the list, or "0" when there is none;
     * findAllDeviceGroupId returns the first.
     */
    fun getAllDeviceGroupId(): String {
        var groupId = "0"
        for (group in groups) {
            if (TextUtils.equals(group.identity, "ALL_DEVICE")) {
                groupId = group.id
            }
        }
        return groupId
    }

    fun setReady2(result: Boolean) {
        ready = result
    }

    /**
     * Like setDeviceTags but with explicit target groups: members found in the temporary list go
     * to the front of every listed group, and nothing is removed.
     */
    @SuppressLint("NewApi")
    override fun setDeviceGroups(devGroupUuid: String, groupIdList: List<String>, uuidList: List<String>) {
        val addList = arrayListOf<DeviceForList>()
        for (uuid in uuidList) {
            val deviceList = deviceListByGroupTemp[getDeviceCloudId()] ?: continue
            val device = deviceList.firstOrNull { it.deviceUuid == uuid } ?: continue
            addList.add(device)
        }

        // Each found device is inserted at the front of every listed group. Groups with no entry
        // in deviceListMap are skipped.
        for (device in addList) {
            for (groupId in groupIdList) {
                deviceListMap[groupId]?.add(0, device)
            }
        }

        synchronized(groups, {
            updateGroupDeviceCounts()
        })

        BaseApplication.instance.getBusManager().postEvent(StatusCode(0))
        for (device in addList) {
            devGetSmartSwitchStatus(device.deviceUuid)
            if (device.isSmartLight()) {
                devGetLightScenes(device.deviceUuid)
            }
        }
    }

    /**
     * True only while the map has no group entries at all, for example right after
     * resetDeviceList.
     */
    override fun isDeviceListReady(): Boolean {
        synchronized(deviceListMap, {
            return deviceListMap.isEmpty()
        })
    }

    // Channel IDs are counted from the end of the mask
    @SuppressLint("NewApi")
    fun produceMask(chooseValue: Boolean, localChannelList: List<ChannelForList>, channelCount: Int): String {
        // Example: channelCount 4 with chooseValue true and channels 0 and 2 gives "0101", since
        // channel 0 sets index 3 and channel 2 sets index 1. With chooseValue false every position
        // starts as '1', so the result is all ones. IDs outside 0 until channelCount are ignored.
        val stringBuilder = CharArray(channelCount)
        for (i in 0 until channelCount) {
            stringBuilder[i] = if (chooseValue) {
                '0'
            } else {
                '1'
            }
        }

        for (channelInfoForList in localChannelList) {
            val idx = channelCount - channelInfoForList.getChannelID() - 1
            if (idx in 0 until channelCount) {
                stringBuilder[idx] = '1'
            }
        }
        return String(stringBuilder)
    }

    fun setAccountId(accountId: String) {
        this.accountName = accountId
    }

    /**
     * Matches deviceHostUuid, so it returns the first device hosted by uuid rather than the device
     * with that uuid.
     */
    override fun getDeviceById(uuid: String): DeviceForList? {
        val tmpDeviceList = deviceListMap[getDeviceCloudId()] ?: return null
        return tmpDeviceList.firstOrNull {
            it.deviceHostUuid == uuid
        }
    }

    /**
     * Sets the online flag of the device with that uuid in the full list; a missing list or device
     * does nothing.
     */
    override fun setDeviceEnabled(uuid: String, online: Boolean) {
        val deviceList = deviceListMap[getDeviceCloudId()] ?: return
        deviceList.firstOrNull { it.deviceUuid == uuid }?.run {
            setIsOnline(online)
        }
    }

    /**
     * Reads a device's on/off state. With error 0, data "1" means on, and the value is remembered
     * in deviceSharedMap. On an error code the remembered value, or false, is used. The state goes
     * to smartLightStatus for lights and smartRelayStatus otherwise. The callback gets the
     * device's code, or -1 when the reply does not parse.
     */
    override fun devGetSmartSwitchStatus(uuid: String, callback: ResponseHandler<String?>?) {
        callback?.run { onRequest() }

        val smartParams =
            "{\"method\": \"get\", \"uri\": \"/tpds/data/onoff\"}"
        RequestExecutor.submit(
            request = { SmartSwitchStatusCoroutine(uuid, smartParams)() },
            onSuccess = { result: Pair<Int, String> ->
                val tpdsResponseBean = TPGson.fromJson(result.second, TpdsResponseBean::class.java)

                val errorCode = tpdsResponseBean?.errorCode ?: -1
                val status = if (errorCode == 0) {
                    tpdsResponseBean?.data?.run {
                        (this == "1").also { deviceSharedMap[uuid] = it }
                    } ?: false
                } else {
                    deviceSharedMap[uuid] ?: false
                }

                synchronized(deviceListMap) {
                    // A missing full list skips the update, but the callback still runs.
                    val deviceList = deviceListMap[getDeviceCloudId()] ?: return@synchronized
                    deviceList.firstOrNull { it.deviceUuid == uuid }?.run {
                        isSwitchEndUpdate = true
                        if (isSmartLight()) {
                            smartLightStatus = status
                        } else {
                            smartRelayStatus = status
                        }
                    }
                }

                callback?.run { onResponse(errorCode, result.second, TPNetworkContext.getErrorMessage(errorCode)) }
            },
            onError = { callback?.onResponse(-1, "", "") }
        )
    }

    /**
     * Refreshes the home list with new device numbers, saves it, and removes cache files of homes
     * that no longer exist; then counts each home's devices. If the current home is not in the
     * home list, the view switches to MY_FAMILY and reloads. On the main thread the callback gets
     * the home error, the last per-home error, or 0.
     */
    override fun requestDeviceSettings(coroutineScope: CoroutineScope, callback: ResponseHandler<String>) {
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            //  query Home list
            requestHomeList("").also {
                if (it.first != 0) {
                    // handle home list error
                    callback.invoke(it.first,
                        "",
                        ""
                    )
                    return@launch
                }
                updateHomeList(it.second, true, true)
                saveDataToFile(getCloudListFilePath(), getHomeListFileName(), HomesWrapper(it.second))

                //  add device to group
                deleteStaleCacheFiles(it.second, getCloudListFilePath())
            }

            //  query device list number and sub device number
            var initDeviceListFlag = 0
            // supervisorScope waits for the counting; the IntRef starts at 0 and ends with the
            // last failing code.
            supervisorScope {
                initDeviceListFlag = IntRef().also { homeDeviceNumberCoroutine(this@DeviceListManagerImpl, it) }.element
            }

            //  refresh when the current home is not in the home list
            homeList.firstOrNull { home -> home.groupId == getCurrentUserName() }.apply {
                // getCurrentUserName holds the current home id, so a null match means that home is
                // no longer listed.
                if (this == null) {
                    refreshDeviceList()
                }
            }
            callback.invoke(initDeviceListFlag,
                "",
                ""
            )
        }
    }

    /**
     * Only the pending notice IDs are cleared; the dialog flags stay.
     */
    override fun resetDeviceCache() {
        firmwareUpgradeInfo.needNotifyFwUpgradeDeviceIds.clear()
    }

    /**
     * Drops the reference so the next getScope builds a new scope. It cancels nothing itself;
     * resetDeviceList cancels the scope just before calling it.
     */
    fun cancelScope() {
        synchronized(lock) {
            if (coroutineScope != null) {
                coroutineScope = null
            }
        }
    }

    /**
     * True when every group list is empty, including when the map has no groups.
     */
    override fun isDeviceListSynced(): Boolean {
        synchronized(deviceListMap) {
            return deviceListMap.values.all { it.isEmpty() }
        }
    }

    /**
     * Reads the saved current home id from the account's file; "" when the file is missing.
     */
    fun getAccountId(): String {
        val value = readJsonFromFile(
            getCloudListFilePath(), getCurrentHomeGroupFileName(),
            CurrentHomeGroupIdWrapper::class.java
        )
        return value?.currentHomeGroupId ?: ""
    }

    /**
     * Reads the saved favorite group id; "" when the file is missing.
     */
    fun getCurrentToken(): String {
        val value = readJsonFromFile(
            getCloudListFilePath(), getFavoriteGroupFileName(),
            CurrentFavoriteGroupIdWrapper::class.java
        )
        return value?.currentFavoriteGroupId ?: ""
    }

    /**
     * Returns the last FAVORITES group id, or "0". The current value is saved after each group
     * visited, so the file ends with the returned id; with no groups nothing is saved.
     */
    fun findFavoriteGroupId(): String {
        var favoriteId = "0"
        groups.forEach {
            if (TextUtils.equals(it.identity, "FAVORITES")) {
                favoriteId = it.id
            }
            setCurrentFavoriteGroupId(favoriteId)
        }
        return favoriteId
    }

    fun setInitialized(initialized: Boolean) {
        this.initialized = initialized
    }

    /**
     * Returns a copy of the device from the full list, made by buildBeanForMove. For an NVR with
     * channelID other than -1 that has the channel, the copy is narrowed to it. A device not in
     * the list is read from storage with list type 0.
     */
    override fun getDeviceByIndex(devID: String, channelID: Int): DeviceForList? {
        // lock deviceList
        val device = synchronized(deviceListMap) {
            deviceListMap[getDeviceCloudId()]?.firstOrNull { it.getDevID() == devID }
        }

        if (device != null) {
            val deviceForList = device.buildBeanForMove()
            // if the device is an NVR, keep only the requested channel
            if (device.isNVR() && channelID != -1) {
                val channelInfo = device.getChannelList().firstOrNull { it.getChannelID() == channelID }
                if (channelInfo != null) {
                    val channelBean = ServiceLocator.accessDevInfoServiceForList().getChannelByIndex(channelID)
                    deviceForList.setChannelList(arrayListOf(channelBean))
                }
            }
            if (deviceForList != null) {
                return deviceForList
            }
        }
        return getDeviceByChannel(devID, channelID, 0)
    }

    /**
     * Reads a light group's data: custom scenes sorted by order, the current scene, and member
     * counts. It updates groupNameMap, lightSceneMap and the cached device. The group shows online
     * when any member is, and on when any online member is on. An error code clears the scenes and
     * the name.
     */
    override fun devGetLightGroupScenes(uuid: String, callback: ResponseHandler<String?>?) {
        callback?.onRequest()
        val requestData = "{\"method\": \"get\", \"uri\": \"/tpds/data/*\"}"
        RequestExecutor.submit(
            request = { GetLightGroupScenesSuspend(uuid, requestData).invoke() },
            onSuccess = { parametric: Pair<Int, String> ->
                val data = TPGson.fromJson(parametric.second, LightGroupBean::class.java)
                val errorCode = data?.errorCode ?: -1
                if (errorCode == 0) {
                    val groupData = data?.data
                    if (groupData != null) {
                        val sceneList = groupData.customScenes.toMutableList()
                        sceneList.sortBy { it.order }
                        val currentScene = groupData.currentScene
                        // Example: members (online, "1"), (online, "0") and (offline, "1") give 1
                        // member on, 3 members, and online true.
                        val lightOnMemberCount = countOnlineMembersOn(groupData.memberList)
                        val groupMemberCount = groupData.memberList.size
                        val isOnline = hasOnlineMember(groupData.memberList)
                        val smartRelayMemberCount = countSmartRelayMembers(groupData.memberList)

                        groupNameMap[uuid] = currentScene
                        lightSceneMap[uuid] = sceneList

                        synchronized(deviceListMap) {
                            val devices = deviceListMap[getDeviceCloudId()]
                            devices?.firstOrNull { it.deviceUuid == uuid }?.let { device ->
                                device.setIsOnline(isOnline)
                                device.isSwitchEndUpdate = true
                                device.lightOnMemberCount = lightOnMemberCount
                                device.lightGroupMemberCount = groupMemberCount
                                device.smartRelayMemberCount = smartRelayMemberCount
                                device.smartLightStatus = lightOnMemberCount > 0
                            }
                        }
                    }
                } else {
                    lightSceneMap[uuid] = ArrayList()
                    groupNameMap[uuid] = ""
                }
                callback?.onResponse(errorCode, parametric.second, TPNetworkContext.getErrorMessage(errorCode))
            },
            onError = { callback?.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1)) }
        )
    }

    /**
     * Stops extender scans on routers that pass the same filter as scanRouterHyfiExts: cloud
     * routers without mesh 3, fewer than 7 entries in routerHyfiExtList, mesh support, and online.
     * Type 0 wraps the command with the device ID for the cloud pass-through; type 1 sends it to
     * the router's IP with its token. The callback fires once per router reply, so with no
     * matching router it is never called.
     */
    @SuppressLint("NewApi")
    fun stopAllHyfiScans(type: Int, callback: (Int) -> Unit) {
        val list = if (type == 1) {
            getDevicesByType(1)
        } else {
            fetchDeviceList(0, HomeTab.Mine)
        }

        // filter and collect router devices
        val routerList = list.filter { device ->
            with(device) {
                isCloudRouter()
                        && !isSupportMesh3
                        && routerHyfiExtList.size < 7
                        && isSupportMesh
                        && isOnline()
            }
        }

        // send scan stop command for each router
        routerList.forEach { router ->
            val command = if (type == 0) {
                "{\"deviceId\": \"${router.getCloudDeviceID()}\", \"requestData\": {\"method\": \"do\", \"hyfi\":{\"stop_scan_ext\": \"null\"}}}"
            } else {
                "{\"method\": \"do\", \"hyfi\":{\"stop_scan_ext\": \"null\"}}"
            }

            val routerIp = router.ip
            val token = router.token
            sendHyfiCommand(
                type,
                command,
                routerIp,
                token,
                object : ResponseHandler<String> {
                    override fun onRequest() {
                    }

                    override fun onResponse(errorCode: Int, response: String, message: String) {
                        callback(errorCode)
                    }
                }
            )
        }
    }

    private suspend fun requestDeviceCapability(devID: String): Pair<Int, String> =
        TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/", "getCapabilityForShare", JSONObject().put("deviceId", devID).toString())

    /**
     * Sends the group id to DeleteDeviceGroupSuspend; results go to PassThroughResultForwarder and
     * failures to DeleteGroupFailureHandler.
     */
    override fun fetchDeviceChannels(groupID: String, callback: ResponseHandler<String>) {
        val paramJson = JSONObject()
        paramJson.put("groupId", groupID)
        RequestExecutor.executeRequest(
            null,
            { DeleteDeviceGroupSuspend(paramJson, this, groupID).invoke() },
            PassThroughResultForwarder(callback),
            DeleteGroupFailureHandler(callback)
        )
    }

    /**
     * Asks the cloud which sharing capabilities the device has and forwards the code, body and
     * message.
     */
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
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            ChannelInfoCoroutine(devID, channelId, callback)()
        }
    }

    /**
     * Returns the first ALL_DEVICE group id, or "0"; fetchDeviceCount stores it as
     * curDefaultGroupId.
     */
    fun findAllDeviceGroupId(): String {
        groups.forEach {
            if (TextUtils.equals(it.identity, "ALL_DEVICE")) {
                return it.id
            }
        }
        return "0"
    }

    /**
     * getHomeList leaves out the home equal to getCurrentUserName, so this is the first of the
     * other homes.
     */
    override fun getCurrentHomeId(): String {
        val homes = getHomeList()
        return if (homes.isNotEmpty()) {
            // The first home's group id is returned; an empty home list gives "".
            homes[0].groupId
        } else ""
    }

    /**
     * Replaces the local device list in the given order and saves that order to the local cache
     * file. Example: three devices get orders 3, 2 and 1, which handleLoadEvent's descending sort
     * restores. An empty list does nothing, and exceptions are swallowed.
     */
    override fun updateDeviceFirmware(list: List<DeviceForList>) {
            if (list.isEmpty()) {
                return
            }

            val deviceListBeans = ArrayList<DeviceForList>(list)
            val errorHandler = CoroutineExceptionHandler { _, _ -> }
            getScope().launch(Dispatchers.IO + errorHandler) {
                synchronized(deviceList) {
                    deviceList.clear()
                    deviceList.addAll(deviceListBeans)
                }

                // the first device gets the highest order
                deviceListBeans.forEachIndexed { index, deviceForList ->
                    deviceForList.getLocalInfo().order = deviceListBeans.size - index
                }
                deviceListBeans.map { deviceForList ->
                    val localLocationInfo = deviceForList.getLocalInfo()
                    LocalDeviceCacheBean(deviceForList.getDevID(), deviceForList.type, localLocationInfo.displayType, localLocationInfo.order)
                }.also { localLocationInfos ->
                    saveDataToFile(getCloudListFilePath(), getLocalDeviceListFileName(), LocalDevicesWrapper(localLocationInfos))
                }
            }

    }

    /**
     * Returns the MY_FAMILY home id and also makes it the current home, in memory and on disk.
     * Returns "" when there is none, in which case nothing is saved.
     */
    @SuppressLint("NewApi")
    fun findMyFamilyGroupId(): String {
        synchronized(homeList) {
            homeList.find { TextUtils.equals(it.identity, "MY_FAMILY") }?.let {
                setCurrentHomeGroupId(it.groupId)
                return it.groupId
            }
            return ""
        }
    }

    /**
     * Type 0 sends the command through the cloud pass-through; any other type sends it to the
     * router directly.
     */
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

    /**
     * Moves a device between groups. It is removed from each original group, matched by cloud ID,
     * then uuid, then mac, and added from the full list to each new group. Counts are recomputed
     * and listeners told, all under the deviceListMap lock.
     */
    override fun updateDeviceGroupMembers(deviceId: String, uuid: String, mac: String, originalGroupIds: List<String>?, newGroupIds: List<String>?) {
        synchronized(deviceListMap) {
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
            synchronized(groups) {
                updateGroupDeviceCounts()
            }

            BaseApplication.getInstance().getBusManager().postEvent(StatusCode(0))
        }
    }

    /**
     * Sends a command through the cloud pass-through and forwards the reply.
     */
    fun requestDeviceGroupInfo(
        command: String,
        callback: ResponseHandler<String>?
    ) {
        RequestExecutor.submit(
            request = { submitPassThroughRequestCoroutine(command) },
            onSuccess = { parametric: Pair<Int, String> ->
                callback?.onResponse(parametric.first, parametric.second, TPNetworkContext.getErrorMessage(parametric.first))
            },
            onError = { callback?.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1)) }
        )
       callback?.onRequest()
    }

    override fun setDeviceListListener(callback: (Int) -> Unit) {
        stopAllHyfiScans(1, callback)
        stopAllHyfiScans(0, callback)
    }

    /**
     * Returns the live list, not a copy.
     */
    override fun getOnlineDevices(): List<DeviceForList> {
        return sharedDevicesByGroup[getDeviceCloudId()] ?: ArrayList()
    }

    override fun devGetLightScenes(uuid: String, callback: ResponseHandler<String?>?) {
        callback?.onRequest()
        // The default scenes are stored before the request, so the light has a scene list while
        // the request runs and after it fails; a successful reply stores the light mode.
        lightSceneMap[uuid] = defaultLightScenes().toMutableList()
        RequestExecutor.instance.request(null,
                { GetLightScenesRequest(uuid, "{\"method\": \"get\", \"uri\": \"/tpds/data/*\"}").submit() },
                { result ->
                    val lightInfoResponse = TPGson.fromJson(result.second, LightBean::class.java)
                    val errorCode = lightInfoResponse?.errorCode ?: -1
                    if (errorCode == 0) {
                        lightInfoResponse?.data?.let { groupNameMap.put(uuid, it.lightMode) }
                    } else {
                        groupNameMap.put(uuid, "")
                    }
                    callback?.onResponse(errorCode, result.second, TPNetworkContext.getErrorMessage(errorCode))
                }, { callback?.onResponse(-1, "", TPNetworkContext.getErrorMessage(-1)) })
    }

    /**
     * Full reload. It records the refresh time, optionally reads caches and reloads local devices,
     * then requests homes, groups and the ALL_DEVICE device list in turn, saving each to disk.
     * setLoadingState announces each finished step, and an error at a step stops the load with
     * that code. It runs on the manager scope, so resetDeviceList cancels it.
     */
    @SuppressLint("NewApi")
    override fun fetchDeviceCount(loadLocalList: Boolean, callback: ResponseHandler<Int>?) {
        // The refresh time is stored in milliseconds, taken from a GMT calendar.
        SPUtils.putLong(BaseApplication.instance, "device_list_refresh_latest_time", TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis)

        callback?.onRequest()
        val loadListExceptionHandler = LoadListExceptionHandler(callback, this)
        getScope().launch(Dispatchers.IO + loadListExceptionHandler) {

            setLoadingState(LoadingState.LOADING_BEGIN)

            // Without a callback, the cached data of the current home is read first, so there is
            // data before the network answers. With a callback, the current beans are copied into
            // deviceListBeans2 instead.
            if (callback == null) {
                AppStartupRecorder.instance.endPhase("readFileCache")

                val userName = getCurrentUserName()
                readFileCacheData(userName)
                AppStartupRecorder.instance.recordEvent("readFileCache")
                setLoadingState(LoadingState.LOADING_CACHE_READ)
            } else {
                val defaultDevices = deviceListBeans
                synchronized(deviceListBeans2) {
                    deviceListBeans2.clear()
                    deviceListBeans2.addAll(defaultDevices)
                }
            }

            if (loadLocalList) {
                AppStartupRecorder.instance.endPhase("loadLocalList")
                // 加载本地设备列表
                devReqLoadLocalList(this, true)
            }

            // These jobs run alongside the requests below and are joined before the device list is
            // handled.
            val list = asyncReqJoinCloudDevList()

            AppStartupRecorder.instance.endPhase("reqGroupList")

            //获取home分组列表
            val homeGroupLoadResult = requestHomeList("")

            AppStartupRecorder.instance.recordEvent("reqGroupList")
            TPLog.d("devicelist_manager", "handle cloud home group list begin")
            // Stops here if the scope was cancelled, for example by a logout.
            ensureActive()
            // The callback hears of the failure before the state is set.
            if (homeGroupLoadResult.first != 0) {
                if (callback == null) {
                    setLoadingState(LoadingState.LOADING_HOME_LIST_FINISH, homeGroupLoadResult.first)
                } else {
                    callback.invoke(homeGroupLoadResult.first, -1, "")
                    setLoadingState(LoadingState.LOADING_HOME_LIST_FINISH, homeGroupLoadResult.first)
                }

                return@launch
            }

            updateHomeList(homeGroupLoadResult.second, true, false)
            TPLog.d("devicelist_manager", "LOADING_HOME_LIST_FINISH")
            setLoadingState(LoadingState.LOADING_HOME_LIST_FINISH)

            val wrappedHome = HomesWrapper(homeGroupLoadResult.second)
            saveDataToFile(getCloudListFilePath(), getHomeListFileName(), wrappedHome)
            val homes = homeGroupLoadResult.second
            val token = getCloudListFilePath()
            // Cache files of homes that are no longer listed are removed.
            deleteStaleCacheFiles(homes, token)

            //获取分组列表
            val expectUserName = getCurrentUserName()
            // An empty current home falls back to MY_FAMILY, which then becomes the current home.
            val devTypeName = getGroupIdOrDefault(expectUserName)
            var groupLoadResult = requestGroupList("", devTypeName)

            TPLog.d("devicelist_manager", "handle cloud group list begin")

            ensureActive()

            // On code -21205 the caller is told, then the group list is requested again under the
            // MY_FAMILY home, which becomes current.
            if (groupLoadResult.first == -21205) {
                if (callback != null) {
                    callback.invoke(groupLoadResult.first, -1, "")
                }
                groupLoadResult = requestGroupList("", findMyFamilyGroupId())
            }

            if (groupLoadResult.first != 0) {
                if (callback == null) {
                    setLoadingState(LoadingState.LOADING_GROUP_LIST_FINISH, groupLoadResult.first)
                } else {
                    callback.invoke(groupLoadResult.first, -1, "")
                    setLoadingState(LoadingState.LOADING_GROUP_LIST_FINISH, groupLoadResult.first)
                }

                return@launch
            }
            val groupList = groupLoadResult.second

            // The groups count as local only when no device map exists yet.
            updateGroups(groupList.toMutableList(), deviceListMap.isEmpty())
            TPLog.d("devicelist_manager", "LOADING_GROUP_LIST_FINISH")
            setLoadingState(LoadingState.LOADING_GROUP_LIST_FINISH)
            // 写入缓存
            val listFileName = getGroupListPrefix() + devTypeName + ".json"
            val wrappedGroups = GroupsWrapper(groupList)
            saveDataToFile(getCloudListFilePath(), listFileName, wrappedGroups)

            // The first ALL_DEVICE id becomes the key of the full list, and the favorite id is
            // saved.
            setCurrentAccountId(findAllDeviceGroupId())
            setAccountToken(findFavoriteGroupId())

            val homeId = getAllDeviceGroupId()
            val currentUser = getCurrentUserName()
            // getAllDeviceGroupId returns the last ALL_DEVICE group, while curDefaultGroupId holds
            // the first; with a single such group they are equal.
            val deviceListLoadResult = reqDeviceListByGroupTag(homeId, currentUser)

            //等待异步执行完成后，进行后续流程
            for (job in list) {
                // A cancelled job is logged, and the remaining jobs are still awaited.
                try {
                    job.join()
                } catch (e: CancellationException) {
                    TPLog.d("devicelist_manager", e.toString())
                }
            }
            setSyncEnabled(true)
            ensureActive()
            ServiceLocator.accessDepositService().setDepositVisible(false)
            if (deviceListLoadResult.first == 0) {
                val finalGroup = deviceListLoadResult.second
                val supportedDevices = arrayListOf<DeviceListBean>()
                for (item in finalGroup) {
                    // Battery doorbells and smart locks are first marked online, then take the
                    // online state of the cached device with the same ID, if there is one.
                    if (item.deviceType == "VIDEO.BATTERYDOORBELLRE" || item.deviceType == "VIDEO.BATTERYDOORBELL" || item.deviceType == "SMARTHOME.SMARTLOCK") {
                        item.online = true
                        synchronized(deviceListMap) {
                            deviceListMap[getDeviceCloudId()]?.forEach {
                                if (item.deviceId == it.getCloudDeviceID()) {
                                    item.online = it.isOnline()
                                }
                            }
                        }
                    }
                    if (CommonHelper.getSupportedDeviceTypes().contains(item.deviceType)) {
                        supportedDevices.add(item)
                    }
                }

                // Beans with unsupported types are dropped, and dirty records that some were.
                dirty = supportedDevices.size < finalGroup.size
                setLoadingState(LoadingState.LOADING_CLOUD_DEVICE_LIST_FINISH)
                setDeviceListBeans(supportedDevices)
                handleCloudDeviceList(supportedDevices, devTypeName, callback, false, false)
            } else {

                // On failure each group's loading flag is cleared.
                synchronized(deviceListMap) {
                    synchronized(getGroupBeans()) {
                        getGroupBeans().forEach {
                            val devices = deviceListMap[it.id]
                            it.isLoading = false
                        }
                    }
                }

                if (callback == null) {
                    setLoadingState(LoadingState.LOADING_CLOUD_DEVICE_LIST_FINISH, deviceListLoadResult.first)
                    TPLog.d("devicelist_manager", "getDevicelist_failed")
                } else {
                    callback.invoke(deviceListLoadResult.first, -1, "")
                    setLoadingState(LoadingState.LOADING_CLOUD_DEVICE_LIST_FINISH, deviceListLoadResult.first)
                    TPLog.d("devicelist_manager", "getDevicelist_failed")
                }
            }
        }
    }

    /**
     * 0 selects devIndexes; any other value selects pendingDevIndexList.
     */
    private fun getDevIndexList(initilizingOrNormal: Int): ArrayList<DevIndex> {
        return if (initilizingOrNormal == 0) {
            devIndexes
        } else {
            pendingDevIndexList
        }
    }

    override fun getDevicesByType(devType: Int): List<DeviceForList> {
        return ServiceLocator.accessDevInfoServiceForList().getDeviceList(devType)
    }

    override fun requestChannelStatus(scope: CoroutineScope, listId: Long, type: Int, readLocalCache: Boolean, callback: DevResponseListener) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) { setHideInactiveChannelsCoroutine(listId, type, readLocalCache, callback) }
    }

    /**
     * Clears the device's pair list up to the timestamp; onRequest is called after the request is
     * handed over.
     */
    override fun setDeviceLocation(devID: String, timestamp: String, callback: ResponseHandler<String>) {
        RequestExecutor.instance.request(null, { ClearPairDeviceListCoroutine(devID, timestamp)() }, ErrorMessageCallback(callback), ClearPairDeviceListFailCallback(callback))
        callback.onRequest()
    }

    fun getDeviceByUuid(uuid: String): DeviceForList? {
        return deviceListMap[getDeviceCloudId()]?.firstOrNull { aDevice ->
            aDevice.deviceUuid == uuid
        }
    }

    fun sendTransferRequest(
        command: String,
        ip: String,
        token: String,
        callback: ResponseHandler<String>?,
    ) {
        RequestExecutor.execute(
            request = { SubmitLocalDeviceRequestSuspend(command, ip, token).invoke() },
            onSuccess = PairResultCallback(callback),
            onError = LogExceptionHandler2(command)
        )
        callback?.onRequest()
    }

    /**
     * Parses the scene data and stores its current mode for the device with that uuid in the list
     * of curDefaultGroupId; light groups also store the mode list as their scenes.
     */
    override fun setDeviceOwner(uuid: String, lightSceneDataValue: String) {
        val lightScenesData =
            TPGson.fromJson(lightSceneDataValue, LightScenesData::class.java)
        lightScenesData?.run {
            deviceListMap[curDefaultGroupId]?.find { it.deviceUuid == uuid }?.let {
                groupNameMap.put(uuid, lightScenesData.curLightMode)
                if (it.isSmartLightGroup()) {
                    lightSceneMap.put(uuid, lightModeList.toMutableList())
                }
            }
        }
    }

    override fun fetchDeviceDetail(deviceId: String, callback: ResponseHandler<String>) {
        RequestExecutor.execute(
            request = { getPairDeviceListCoroutine(deviceId) },
            onSuccess = PairDeviceTimestampCallback(callback),
            onError = ThrowableErrorCallback2(callback)
        )
        callback.onRequest()
    }

    /**
     * Rebuilds the local device list from a fresh local scan: discovered and mesh-discovered
     * entries stay first, then new unbound devices, then cached devices that appeared again.
     * Example: cached [D, X, Y] with D discovered, and a scan [A, B, X] of unbound devices, gives
     * [D, B, A, X]; Y is dropped.
     */
    override fun addDevices(localList: List<DeviceForList>) {
        getScope().launch(Dispatchers.IO) {
            synchronized(deviceList) {
                // Cached devices that show up again in the local list; the local entry is refreshed from the device info
                val matchedDevices = deviceList.filter { oldDevice ->
                    val newDevice = localList.find {
                        // A cached device matches when the scan holds the same dev ID as an
                        // unbound device or battery doorbell. The scanned object is refreshed from
                        // storage, but the cached object is the one that stays in the list.
                        it.getDevID() == oldDevice.getDevID() && (!it.isBind || it.isBatteryDoorbell())
                    }
                    if (newDevice != null) {
                        newDevice.updateDevice(getDeviceByChannel(newDevice.getDevID(), -1, 1))
                    }
                    newDevice != null
                }

                val addToCache = mutableListOf<DeviceForList>()

                if (matchedDevices.isNotEmpty()) {
                    addToCache.addAll(matchedDevices)
                }

                // Unbound local devices that are not cached yet go to the front
                val newDevices = ArrayList<DeviceForList>()
                // Unbound scanned devices with no cached match are read fresh from storage with
                // list type 1.
                for (newDevice in localList.filter { newDevice ->
                    matchedDevices.find { it.getDevID() == newDevice.getDevID() } == null && !newDevice.isBind
                }) {
                    newDevices.add(getDeviceByChannel(newDevice.getDevID(), -1, 1))
                }
                if (newDevices.isNotEmpty()) {
                    addToCache.addAll(0, newDevices.reversed())
                }

                val discovers = deviceList.filter {
                    it.isDiscover || it.isMeshDiscover
                }
                deviceList.clear()
                deviceList.addAll(discovers)
                deviceList.addAll(addToCache)

                BaseApplication.getInstance().busManager.postEvent(StatusCode(0))
            }
        }
    }

    /**
     * Adds a custom group at index 2, or at the end when fewer than two groups exist, and gives it
     * an empty synchronized device list. Example: with five groups it becomes the third; with one
     * group, the second.
     */
    override fun setDeviceAttribute(
        pGroupId: String,
        groupId: String,
        groupName: String
    ) {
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
            deviceListMap.put(groupId, Collections.synchronizedList(mutableListOf<DeviceForList>()))
        }
    }

    /**
     * Asks a router for its scanned extender table; type 0 wraps the request with the device ID
     * for the cloud pass-through.
     */
    fun queryRouterHyfiScanExt(
        uiVersion: Int,
        device: DeviceForList,
        callback: (DeviceForList, ArrayList<RouterHyfiScanExt>) -> Unit,
    ) {
        val command: String = if (uiVersion == 0) {
            "{" +
                    "\"deviceId\": \"" + device.getCloudDeviceID() +
                    "\", \"requestData\": {" +
                    "\"method\": \"get\", " +
                    "\"hyfi\":{" + "\"table\": \"scanned_ext\"" + "}}}"
        } else {
            "{" +
                    "\"method\": \"get\", " + "\"hyfi\":{" + "\"table\": \"scanned_ext\"" + "}}"
        }

        sendHyfiCommand(uiVersion, command, device.ip, device.token, RouterHyfiScanCallback(callback, device))
    }

    /**
     * Builds the transferFamily request. Virtual devices are sent as uuids, using the host uuid
     * for smart lights; others are sent as device IDs. Target group ids are sent only for actions
     * 0 and 1, and an empty device list gives an empty deviceIds array.
     */
    suspend fun transferFamilyRequest(
        action: Int,
        mTargetGroupIds: List<String>,
        mTargetPGroupId: String,
        mSrcPGroupId: String,
        mTransDevices: List<DeviceForList>,
    ): Pair<Int, String> {
        // Only the devices matching the first transferred device are sent
        val mDeviceList = if (mTransDevices.isNotEmpty()) {
            // Every entry of the default list with the first device's cloud ID is included, so
            // several entries sharing that ID all go out.
            deviceListMap[curDefaultGroupId]?.filter {
                it.getCloudDeviceID() == mTransDevices[0].getCloudDeviceID()
            } ?: ArrayList()
        } else {
            ArrayList()
        }
        val deviceIdList = mDeviceList.map { it.getCloudDeviceID() }
        val childDeviceIds = mDeviceList.map { if (it.isSmartLight()) it.deviceHostUuid else it.deviceUuid }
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
        if (action == 0 || action == 1) {
            jsonRoot.put("targetGroupIds", array)
        }
        jsonRoot.put("targetPGroupId", mTargetPGroupId)
        jsonRoot.put("srcPGroupId", mSrcPGroupId)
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
    ): DeviceForList = ServiceLocator.accessDevInfoServiceForList().getDeviceById(id, channel, type)

    /**
     * Stores each device's highest firmware upgrade level: 0 when it has no list, with missing
     * levels counted as 0. A level of 3000 or more also marks the device for a notice. Example:
     * levels 1000 and 3000 give 3000, which is stored and marked. Entries without a device ID are
     * skipped.
     */
    @SuppressLint("NewApi")
    override fun setFirmwareBatchInfo(fwList: List<FwListBatchInfoBean>) {
        val context = BaseApplication.getInstance()
        for (fmBatchInfo in fwList) {
            val deviceID = fmBatchInfo.deviceId ?: continue
            val level = if (fmBatchInfo.fwList.isNullOrEmpty()) 0 else
                fmBatchInfo.fwList?.map { fwBean -> fwBean.fwUpgradeLevel ?: 0 }?.maxByOrNull { it }!!
            if (level >= 3000) {
                firmwareUpgradeInfo.addNeedNotifyFwDeviceId(deviceID)
            }
            SPUtils.putInt(
                context,
                String.format("deviceID%s_firmware_upgrade_alarm_level", deviceID),
                level
            )
        }
    }

    /**
     * Removes devices. Mode 0 removes cloud devices: dependents, storage, owned shares and every
     * group-list entry, and a cached local copy goes back to the discover list. Mode 1 removes
     * from the discover list and storage. Modes 2 and 5 remove from storage only. Other modes do
     * nothing.
     */
    override fun setDeviceOrderIds(
        devIDs: MutableList<String>,
        mode: Int
    ) {
        when (mode) {
            0 -> {
                for (deviceID in devIDs) {
                    removeDeviceAndDependents(deviceID)
                    TPDeviceInfoStorageContext.deleteDevice(deviceID, mode)
                    // Shares of the removed device found in the share cache are cancelled by share
                    // ID.
                    for (shareInfoForDevList in ShareInfoCache.getCachedShareInfos()) {
                        if (shareInfoForDevList.cloudDeviceID == deviceID) {
                            ServiceLocator.accessShareService().cancelShare(shareInfoForDevList.shareID)
                        }
                    }
                    // Looked up after removeDeviceAndDependents but before the group lists are
                    // pruned, so the device is still found.
                    val deviceForList = deviceListMap[curDefaultGroupId]?.firstOrNull {
                        it.getCloudDeviceID() == deviceID || it.getDevID() == deviceID
                    }
                    deviceForList?.run {
                        if (!deviceForList.isBatteryDoorbell()) {
                            if (cachedDevices.any { it.getDevID() == deviceForList.getDevID() }) {
                                if (discoverDeviceList.none { it.getDevID() == deviceForList.getDevID() }) {
                                    setDevicePosition(deviceForList.getDevID(), 1)
                                }
                            }
                        }
                    }
                }
                // The IDs left in the default list after pruning are passed to deleteDevices.
                val cloudDeviceIDs = deviceListMap.let {
                    synchronized(it) {
                        for ((_, value) in it) {
                            removeMatchingDevices(value, devIDs)
                        }
                        it.get(curDefaultGroupId)?.map { it.getCloudDeviceID() }?.toMutableList() ?: mutableListOf()
                    }
                }
                deleteDevices(cloudDeviceIDs.run {
                    ArrayList<String>().apply { addAll(this@run) }
                })

                BaseApplication.getInstance().busManager.postEvent(StatusCode(0))
            }
            1 -> {
                removeMatchingDevices(discoverDeviceList, devIDs)
                for (deviceID in devIDs) {
                    TPDeviceInfoStorageContext.deleteDevice(deviceID, mode)
                }
                BaseApplication.getInstance().busManager.postEvent(StatusCode(0))
            }
            2, 5 -> {
                for (deviceID in devIDs) {
                    TPDeviceInfoStorageContext.deleteDevice(deviceID, mode)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Makes MY_FAMILY the current home and runs a full reload.
     */
    override fun refreshDeviceList() {
        removeDeviceCache(findMyFamilyGroupId())
    }

    /**
     * Loads the local list; the callback is answered only when the status is 2, with code 0 and
     * value 1.
     */
    override fun reqSyncDeviceList(isForce: Boolean, callback: ResponseHandler<Int>) {
        callback.onRequest()
        loadDeviceList(0, object : LoadDevListCallBack {
            override fun onLoadDevListStatusChange(status: Int) {
                if (status == 2) callback.onResponse(0, 1, "")
            }
        })
    }

    /**
     * Logged in, the device IP from any interface is used; logged out, only the Wi-Fi address. A
     * USB tethering address is added when present, and null values are dropped.
     */
    fun getLocalIpAddresses(): ArrayList<String> {
        val ip: String? = if (ServiceLocator.accessAccountService().isLoggedIn()) {
            TPNetworkUtils.getIPAddress(BaseApplication.getInstance())
        } else {
            TPNetworkUtils.getWifiIPAddress(BaseApplication.getInstance())
        }
        val ips = ArrayList<String>()
        listOfNotNull(ip, getUsbTetherIp()).toCollection(ips)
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
        // and so index = -2; the first entry gives index = -1; both fall through to the fallback.
        val index =
            devIndexList.indexOf(DevIndex(cloudDeviceID, channel, if (type != 0) '0' + "" else groupID)) - 1
        return if (index >= 0) devIndexList[index] else if (returnFirstDev) getFirstDevIndex(
            type
        ) else null
    }

    override fun loadDeviceList(uiVersionType: Int, callback: LoadDevListCallBack) {
        TPDeviceInfoStorageContext.loadLocalList(uiVersionType, callback, getLocalIpAddresses())
    }

    /**
     * Returns the IDs of devices under the home's ALL_DEVICE group whose isDissociate is not
     * false, so null counts as dissociated. A failed request gives an empty list.
     */
    suspend fun getHomeDeviceIdList(homeId: String): List<String> {
        val deviceDescription = fetchDeviceDescription(homeId)
        val arrayList = ArrayList<String>()
        val loadDeviceGroupWithDefaultResponse =
            reqDeviceListByGroupTag(deviceDescription, homeId)
        if (loadDeviceGroupWithDefaultResponse.first == 0) {
            val filteredList: ArrayList<DeviceListBean> = ArrayList()
            for (next in loadDeviceGroupWithDefaultResponse.second) {
                if (next.isDissociate != false) {
                    filteredList.add(next)
                }
            }
            for (bean in filteredList) {
                arrayList.add(bean.deviceId)
            }
        }
        return arrayList
    }

    /**
     * 获取第一个设备的索引信息
     *
     * @param groupId 索引列表类型
     * @return 第一个设备的索引信息，如果列表为空则返回空的 DevIndex
     */
    private fun getFirstDevIndex(groupId: Int): DevIndex {
        val devIndexList = getDevIndexList(groupId)
        return if (!devIndexList.isEmpty()) {
            devIndexList.first()
        } else {
            DevIndex("", -1, "")
        }
    }

    /**
     * 设置设备列表Beans
     *
     * @param list 设备列表Beans
     */
    fun setDeviceListBeans(list: List<DeviceListBean>) {
        synchronized(deviceListBeans) {
            deviceListBeans.clear()
            deviceListBeans.addAll(list)
        }
    }

    /**
     * 设置设备值
     *
     * @param scope 协程作用域
     * @param devID 设备ID
     * @param channel 请求参数
     * @param callback 结果回调
     */
    override fun setDeviceValue(
        scope: CoroutineScope,
        devID: String,
        channel: Int,
        callback: ResponseHandler<Int>
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {

            getShoutVolumeCoroutine(devID, channel, callback)
        }
    }

    /**
     * 获取设备列表
     *
     * @param listType 列表类型（0 或 1）
     * @param entranceType 入口类型
     * @return 设备列表，如果 listType 不是 0 或 1 则返回空列表
     */
    override fun fetchDeviceList(listType: Int, entranceType: HomeTab): MutableList<DeviceForList> {
        // listType 0 returns a copy of the full list, while 1 returns the live local or discover
        // list, so later changes show up in what type 1 callers hold.
        return when (listType) {
            0 -> {
                val devices = deviceListMap[getDeviceCloudId()]
                // 返回副本
                ArrayList(devices ?: ArrayList())
            }

            1 -> {
                when (entranceType) {
                    HomeTab.Mine -> {
                        deviceList
                    }
                    else -> discoverDeviceList
                }
            }
            else -> ArrayList()
        }
    }

    /**
     * 获取设备索引信息
     *
     * @param position 索引位置
     * @param cameraDndAlarmType 索引列表类型
     * @return 设备索引信息，如果索引无效则返回 null
     */
    override fun getDevIndex(position: Int,  cameraDndAlarmType: Int): DevIndex? {
        val devIndexList = getDevIndexList(cameraDndAlarmType)
        var devIndex: DevIndex? = null
        // position must lie within 0 until size; anything else gives null.
        if (!devIndexList.isEmpty() && position < devIndexList.size && position >= 0) {
            devIndex = devIndexList[position]
        }
        return devIndex
    }

    /**
     * 检查是否有任何成员在线
     *
     * @param list 成员列表
     * @return 如果有任何成员在线返回true，否则返回false
     */
    @SuppressLint("NewApi")
    private fun hasOnlineMember(list: List<LightGroupMember>): Boolean {
        for (lightMemberBean in list) {
            if (lightMemberBean.online) {
                return true
            }
        }
        return false
    }

    /**
     * 应用报警配置到设备和通道
     *
     * @param deviceForList 设备信息
     * @param channelMask 通道掩码字符串
     * @param alarmType 报警配置类型
     * @param config 报警配置
     */
    fun applyAlarmConfig(
        deviceForList: DeviceForList,
        channelMask: String?,
        alarmType: String,
        config: AlarmConfig?
    ) {
        // The config is stored on the device under alarmType, which callers pass as a group id;
        // multi-channel devices also store it on their channels.
        if (config != null) {
            deviceForList.alarmConfigMap[alarmType] = config
        }
        if (!(deviceForList.isNVR() || deviceForList.isSupportMultiSensor())) {
            return
        }
        // A mask whose length differs from maxChannelNumber leaves the channels untouched.
        if (channelMask == null || deviceForList.maxChannelNumber == channelMask.length) {
            val maxChannelNumber: Int = deviceForList.maxChannelNumber
            val channelList: MutableList<ChannelForList?> = deviceForList.getChannelList()
            // A null mask applies the config to every channel, at bit index maxChannelNumber - ID
            // - 1.
            if (channelMask == null) {
                if (config != null) {
                    for (next in channelList) {
                        next!!.putMaskedAlarmConfig(
                            alarmType,
                            (maxChannelNumber - next.getChannelID()) - 1,
                            config
                        )
                    }
                    return
                }
                return
            }
            // Example: maxChannelNumber 4 and mask "0010": i=1 reads index 2, which is '1', so
            // channel 1 gets the config at bit index 2.
            for (i in 0 until maxChannelNumber) {
                val bitIndex = (maxChannelNumber - 1) - i
                if (channelMask[bitIndex] == '1') {
                    val channel =
                        channelList.firstOrNull { it?.getChannelID() == i }
                    if (channel != null && config != null) {
                        channel.putMaskedAlarmConfig(alarmType, bitIndex, config)
                    }
                }
            }
        }
    }

    /**
     * 获取设备在索引列表中的位置
     *
     * @param cloudDeviceID 云设备ID
     * @param deviceInfoID 通道ID
     * @param groupID 分组ID
     * @param devType 索引列表类型，非0时分组ID固定为"0"
     * @return 设备索引位置，如果设备不存在则返回 -1
     */
    override fun getDeviceStatusCode(
        cloudDeviceID: String,
        deviceInfoID: Int,
        groupID: String,
        devType: Int
    ): Int {
        // Returns the entry's position, or -1; non-zero list types look it up under group "0".
        val devIndexList = getDevIndexList(devType)
        return devIndexList.indexOf(
            DevIndex(
                cloudDeviceID,
                deviceInfoID,
                if (devType != 0) "0" else groupID
            )
        )
    }

    /**
     * 添加家庭分组
     *
     * @param groupName 分组名称
     * @param callback 响应回调
     */
    override fun fetchDeviceSummary(groupName: String, callback: ResponseHandler<String>) {
        // Creates a home as a group at level 20 under parent "-1".
        val jsonObject = JSONObject()
        val groupTagObject = JSONObject()
        groupTagObject.put(
            "name",
            groupName
        )
        groupTagObject.put("pGroupId", "-1")
        groupTagObject.put("level", 20)
        jsonObject.put(
            "groupTag",
            groupTagObject
        )
        RequestExecutor.executeRequest(
            null,
            { addHomeGroupCoroutine(jsonObject, this, groupName) },
            PassThroughResultForwarder(callback),
            AddHomeFailureHandler(callback)
        )
    }

    /**
     * 添加分组，父分组ID不为空时作为其子分组
     *
     * @param groupName 分组名称
     * @param pGroupId 父分组ID
     * @param callback 响应回调
     */
    override fun fetchDeviceAttribute(
        groupName: String, pGroupId: String,
        callback: ResponseHandler<String>
    ) {
        // Without a parent the group is created at top level; with one, it is created at level 10
        // under it.
        callback.onRequest()
        val jsonObject = JSONObject()
        val deviceGroupTagFilter = JSONObject()
        deviceGroupTagFilter.put("name", groupName)
        if (pGroupId != "") {
            deviceGroupTagFilter.put("pGroupId", pGroupId)
            deviceGroupTagFilter.put("level", 10)
        }
        jsonObject.put(
            "groupTag",
            deviceGroupTagFilter
        )
        val requestExecutor = RequestExecutor
        val requestBlock: suspend () -> Pair<Int, String> = { addDeviceGroupCoroutine(jsonObject, this, pGroupId, groupName) }
        requestExecutor.executeRequest(
            null,
            requestBlock,
            CloudRequestResultHandler(callback),
            CloudAddGroupFailureHandler(callback)
        )
    }

    /**
     * 计算已开启的在线成员数量
     *
     * @param list 成员列表
     * @return 已开启的在线成员数量
     */
    private fun countOnlineMembersOn(list: List<LightGroupMember>): Int {
        // Only online members that are on ("1") are counted.
        var count = 0
        for (lightMemberBean in list) {
            if (lightMemberBean.online && lightMemberBean.onoff == "1") {
                count++
            }
        }
        return count
    }

    /**
     * 分批更新设备顺序（递归版本，每次最多5个）
     *
     * @param deviceIds 设备ID列表
     * @param groupTags 分组标签列表
     * @param startIndex 起始索引
     * @return 错误码（0表示成功）
     */
    internal suspend fun updateDeviceOrderByIndex(
        deviceIds: List<String>,
        groupTags: List<GroupOrderTag>,
        startIndex: Int
    ): Int {
        // Example: 12 IDs go out as 5, 5 and 2 in three requests. The first failure stops the
        // chain, and earlier batches stay applied. groupTags must have an entry for every index of
        // deviceIds.
        if (startIndex >= deviceIds.size) {
            return 0
        }
        
        // 单次请求最多更新5个设备顺序
        val batchSize = deviceIds.size - startIndex
        val actualSize = when {
            batchSize >= 5 -> 5
            else -> batchSize
        }
        
        val deviceArray = JSONArray()
        
        // 构建设备列表JSON数组
        for (i in startIndex until startIndex + actualSize) {
            val devAttributeJSONObject = JSONObject()
            
            // 虚拟设备使用uuid，其它设备使用deviceId
            val deviceForList = deviceListMap[getDeviceCloudId()]?.firstOrNull { it.getCloudDeviceID() == deviceIds[i] }
            // Virtual devices in the full list are identified by uuid; others, and IDs not found,
            // by device ID.
            val deviceObject = when {
                deviceForList == null -> devAttributeJSONObject.put("deviceId", deviceIds[i])
                deviceForList.isVirtualDevice -> devAttributeJSONObject.put("uuid", deviceIds[i])
                else -> devAttributeJSONObject.put("deviceId", deviceIds[i])
            } ?: devAttributeJSONObject.put("deviceId", deviceIds[i])
            
            val groupOrderTag = groupTags[i]
            val groupArray = JSONArray()
            val groupTagJSONObject = JSONObject()
            groupTagJSONObject.put("groupId", groupOrderTag.groupId)
            
            val orderUpdateJSONObject = JSONObject()
            // afterDeviceId tells the cloud which device this one now follows.
            orderUpdateJSONObject.put("afterDeviceId", groupOrderTag.orderUpdate.afterDeviceId)
            groupTagJSONObject.put("orderUpdate", orderUpdateJSONObject)
            
            groupArray.put(groupTagJSONObject)
            val devTagJSONObject = JSONObject()
            devTagJSONObject.put("group", groupArray)
            deviceObject.put("devTag", devTagJSONObject)
            deviceArray.put(deviceObject)
        }
        
        val jsonObject = JSONObject()
        jsonObject.put("deviceList", deviceArray)
        
        val body = jsonObject.toString()
        val submitCloudRequestWithSubUrl = TPNetworkContext.submitCloudRequestWithSubUrl(
            "/biz/v1/",
            "updateDeviceTag",
            body
        )
        
        return if (submitCloudRequestWithSubUrl.first != 0) {
            // 更新失败，直接返回此错误码
            submitCloudRequestWithSubUrl.first
        } else {
            // 递归更新下一批设备
            updateDeviceOrderByIndex(deviceIds, groupTags, startIndex + actualSize)
        }
    }

    /**
     * 删除NVR通道
     *
     * @param scope 协程作用域
     * @param devID 设备ID
     * @param reqSource 请求来源
     * @param channelID 通道ID
     * @param callback 加载回调
     */
    override fun queryDeviceChannel(
        scope: CoroutineScope,
        devID: String,
        reqSource: Int,
        channelID: Int,
        callback: LoadingCallback
    ) {
        // Deletes the channel and, on success, clears its stored capability; for a strict NVR with
        // multiple sensors, the capabilities of the other sensor channels are cleared too. The
        // callback gets the device response on the main thread.
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            val devResponse = deleteChannel(devID, reqSource, channelID)
            if (devResponse.error == 0) {
                val deviceForPlay =
                    ServiceLocator.accessDeviceInfoServiceForPlay()
                        .getPtzMoveStatus(devID, channelID, reqSource)
                TPDeviceInfoStorageContext.deleteChannelClearCapability(
                    devID, channelID,
                    reqSource
                )
                // When the sensor ID list is null or empty, the device is read again from storage
                // instead.
                if (deviceForPlay.isStrictNVRDevice && deviceForPlay.isSupportMultiSensor) {
                    deviceForPlay.getSensorIds()?.takeIf { it.isNotEmpty() }?.forEach { otherChannelID ->
                        if (otherChannelID != channelID) {
                            TPDeviceInfoStorageContext.deleteChannelClearCapability(
                                devID,
                                otherChannelID,
                                reqSource
                            )
                        }
                    } ?: ServiceLocator.accessDevInfoServiceForList().getDeviceByChannel(devID, -1, reqSource)
                }
            }

            withContext(Dispatchers.Main) {
                devReqFinishCoroutine(callback, devResponse)
            }
        }
    }

    /**
     * 获取当前账号的分组设备列表
     *
     * @return 设备列表
     */
    override fun getAllDevices(): MutableList<DeviceForList> {
        // Returns the live full list, or a new empty list when there is none.
        return deviceListMap[getDeviceCloudId()] ?: ArrayList()
    }

    /**
     * 将设备移出分组
     *
     * @param coroutineScope 协程作用域
     * @param deviceList 设备列表
     * @param groupID 设备组ID
     * @param callback 响应回调
     */
    override fun requestDeviceSyncList(
        coroutineScope: CoroutineScope,
        deviceList: List<DeviceForList>,
        groupID: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()

        val moveDevException =  MoveDevicesExceptionHandler(
            coroutineScope,
            callback
        )

        coroutineScope.launch(
            Dispatchers.IO + moveDevException
        ) {
            moveOutFromGroupCoroutine(deviceList,this@DeviceListManagerImpl,groupID,callback)
        }
    }

    /**
     * 加载本地设备列表
     *
     * @param coroutineScope 协程作用域
     * @param isUseCache 是否使用缓存
     * @param devListLoadCallBack 加载回调
     */
    override fun devReqLoadLocalList(
        coroutineScope: CoroutineScope,
        isUseCache: Boolean,
        devListLoadCallBack:LoadDevListCallBack?
    ) {
        coroutineScope.launch(Dispatchers.IO) {
            // A first load means cache use was requested and the local list is still empty.
            val isFirstLoad = isUseCache && deviceList.isEmpty()
            val loadDevListCallBack = DevListLoadCallback(
                this@DeviceListManagerImpl,
                isUseCache,
                isFirstLoad,
                devListLoadCallBack
            )

            // List type 1 is the local list.
            TPDeviceInfoStorageContext.loadLocalList(1, loadDevListCallBack, getLocalIpAddresses())
        }

    }

    /**
     * Adds one entry with channel -1 for each battery doorbell IPC.
     */
    private fun addBatteryDoorbell(
        list: ArrayList<DevIndex>,
        deviceForList: DeviceForList,
        groupID: String
    ) {
        if (deviceForList.isIPC) {
            if (deviceForList.isBatteryDoorbell()) {
                list.add(
                    DevIndex(
                        deviceForList.getDevID(),
                        -1,
                        groupID
                    )
                )
            }
        }
    }

    /**
     * Builds a MainScope when none exists, so work launched after resetDeviceList runs on a fresh
     * scope.
     */
    private fun getScope(): CoroutineScope {
        synchronized(lock) {
            return coroutineScope ?: MainScope()
                .also { coroutineScope = it }
        }
    }

    /**
     * 设置设备状态码
     *
     * @param cloudDeviceID 云设备ID
     * @param deviceInfoID 通道ID
     * @param devID 状态码
     */
    override fun setDeviceStatusCode(cloudDeviceID: String, deviceInfoID: Int, devID: Int) {
        ServiceLocator.accessDeviceSettingService().updateChannelStatus(cloudDeviceID, deviceInfoID, 0, devID)
    }


    override fun requestDeviceLocation(
        coroutineScope: CoroutineScope,
        deviceList: List<DeviceForList>,
        dstGroupID: String,
        callback: ResponseHandler<String>
    ) {
        callback.onRequest()
        // 协程异常处理
        val coroutineExceptionHandler = CoroutineErrorHandlerForReport(CoroutineExceptionHandler.Key, coroutineScope, callback)
        coroutineScope.launch(Dispatchers.IO + coroutineExceptionHandler) {
            moveDevicesFromGroupCoroutine(
                deviceList,
                dstGroupID,
                this@DeviceListManagerImpl,
                callback
            )
        }
    }

    /**
     * The list is copied, but its HomeBean objects are shared with homeList.
     */
    override fun getHomeBeans(): List<HomeBean> {
        val synchronizedList: MutableList<HomeBean> = synchronized(
            homeList
        ) {
            ArrayList<HomeBean>().apply {
                addAll(homeList)
            }
        }
        return synchronizedList
    }

    override fun getCurrentUserId(): String {
        return accountToken
    }

    /**
     * Turns the groups under groupId into GroupBeans: active mode defaults to 1, the count starts
     * at -1, and the group equal to getDeviceCloudId goes first.
     */
    @SuppressLint("NewApi")
    override suspend fun fetchLightGroups(groupId: String?): List<GroupBean> {
        val synchronizedList: MutableList<GroupBean> = mutableListOf()
        val groupResult =
            requestGroupList(
                "",
                groupId ?: ""
            )

        if (groupResult.first == 0) {
            synchronizedList.run {
                for (deviceGroup in groupResult.second) {
                    val activeMode =
                        deviceGroup.groupTag.activeMode ?: 1
                    val groupBean = GroupBean(
                        deviceGroup.groupId,
                        deviceGroup.identity,
                        deviceGroup.pGroupId,
                        deviceGroup.groupTag.name,
                        activeMode,
                        -1,
                        true
                    )
                    if (deviceGroup.groupId == getDeviceCloudId()) {
                        this.add(0, groupBean)
                    } else {
                        this.add(groupBean)
                    }
                }
            }
        }

        return synchronizedList
    }

    /**
     * Adds preview entries for devices that support preview. An NVR adds its active channels
     * visible in the group, in sorted order; a multi-sensor device adds every channel; other
     * devices add one entry with channel -1.
     */
    @SuppressLint("NewApi")
    fun addPreviewDevIndexes(
        arrayList: ArrayList<DevIndex>, deviceForList: DeviceForList, groupId: String
    ) {
        if (deviceForList.isSupportNormalPreview()) {
            if (deviceForList.isNVR()) {
                getSortedChannels(deviceForList, deviceForList.getChannelListInGroup(groupId)).also {
                    for (channelForList in it) {
                        if (channelForList.isActive()) {
                            arrayList.add(
                                DevIndex(
                                    deviceForList.getDevID(),
                                    channelForList.getChannelID(),
                                    groupId
                                )
                            )
                        }
                    }
                }
            } else if (deviceForList.isSupportMultiSensor()) {
                for (channelForList in deviceForList.getChannelList()) {
                    arrayList.add(
                        DevIndex(
                            deviceForList.getDevID(), channelForList.getChannelID(), groupId
                        )
                    )
                }
            } else {
                arrayList.add(DevIndex(deviceForList.getDevID(), -1, groupId))
            }
        }
    }

    /**
     * Counts the members that the temporary list under getDeviceCloudId holds as smart relays;
     * with no such list the count is 0.
     */
    fun countSmartRelayMembers(lightGroupMember: List<LightGroupMember>): Int {
        val smartLightMembers = mutableListOf<LightGroupMember>()
        for (member in lightGroupMember) {
            val smartRelays = deviceListByGroupTemp[getDeviceCloudId()] ?: continue
            if (smartRelays.firstOrNull { it.deviceUuid == member.uuid }?.isSmartRelay() == true) {
                smartLightMembers.add(member)
            }
        }
        return smartLightMembers.size
    }

    /**
     * For each bean, refreshes the matching cached device's state and channel objects under the
     * map lock.
     */
    @SuppressLint("NewApi")
    fun refreshDeviceInfoList(list: List<DeviceListBean>) {
        synchronized(deviceListMap) {
            val devices = deviceListMap[getDeviceCloudId()]
            if (devices != null) {
                for (deviceListBean in list) {
                    val devForList = devices.firstOrNull { it.getCloudDeviceID() == deviceListBean.deviceId }
                    if (devForList != null) {
                        ServiceLocator.accessDevInfoServiceForList().setDeviceState(
                            devForList,
                            0
                        )
                        replaceChannelInLists(devForList)
                    }
                }
            }
        }
    }

    override fun getDeviceCache(): OrderUpdateCallback {
        return loginListener
    }

    @SuppressLint("NewApi")
    override fun getSpeakerInfoList(): List<NetworkSpeakerInfoBean> {
        val speakerInfoList = mutableListOf<NetworkSpeakerInfoBean>()
        for (speakerInfo in speakerInfos) {
            speakerInfoList.add(speakerInfo)
        }

        return speakerInfoList
    }

    /**
     * Only battery doorbells can qualify: they do when the capability allows forced initialization
     * and the device is not yet initialized.
     */
    override fun isDeviceSupported(deviceForList: DeviceForList): Boolean {
        if (!deviceForList.isBatteryDoorbell()) {
            return false
        } else {
            val deviceInfo = ServiceLocator.accessDeviceSettingService().getDoorbellCapability(
                deviceForList.getDevID(), deviceForList.listType, deviceForList.getChannelID()
            )
            val device = getDeviceListManager().getDeviceByIdAndType(
                deviceForList.deviceID, deviceForList.listType
            )
            return deviceInfo.isSupportForceInitialize && !device.isBatteryDoorbellInitiatized
        }
    }

    /**
     * Collects jobs per tag, creating the tag's list on first use.
     */
    fun addDeviceCallback(deviceId: String, callback: Job) {
        val customCallbacks =
            callbackMap[deviceId]
        if (customCallbacks == null) {
            val callbacks =
                ArrayList<Job>()
            callbacks.add(callback)
            callbackMap[deviceId] = callbacks
        } else customCallbacks.add(callback)
    }

    /**
     * An empty id means MY_FAMILY, which then also becomes the current home.
     */
    fun getGroupIdOrDefault(groupId: String): String {
        return if (groupId.isEmpty()) findMyFamilyGroupId() else groupId
    }

    /**
     * Sends share info for each real device in deviceListBeans2 to the pipe manager. Device groups
     * and virtual devices are skipped, and the first tag's channel bitmap picks the channels.
     */
    @SuppressLint("NewApi")
    fun uploadSharedDevices() {
        ShareInfoCache.refresh()
        val sharedDevices = ArrayList<DevShareInfoForPipeManager>()
        synchronized(deviceListBeans2) {
            for (deviceListBean in deviceListBeans2) {
                val deviceType = deviceListBean.type
                if (deviceType?.contains("DEV_GROUP") != true && deviceType?.contains("VIR_DEV") != true) {
                    val deviceId = deviceListBean.deviceId
                    val deviceMac = deviceListBean.mac
                    val shareInfo = ShareInfoCache.findShareInfoForDevice(
                        deviceId, -1, 0
                    )
                    val isOnlyShare = shareInfo?.isShareFromOthers ?: false
                    val deviceForList = getDeviceByChannel(
                        deviceListBean.deviceId, -1, 0
                    )
                    val deviceTagGroup = deviceListBean.devTag.group.firstOrNull()
                    val channelBitmap = deviceTagGroup?.channelBitmap ?: ""
                    val devShareInfoForPipeManager =
                        DevShareInfoForPipeManager(
                            isOnlyShare,
                            deviceId,
                            deviceMac,
                            getShareListJson(
                                deviceForList,
                                channelBitmap
                            ),
                            getShareInfoJson(
                                deviceForList,
                                channelBitmap
                            ),
                            deviceForList.audioPermissionStr
                        )
                    sharedDevices.add(devShareInfoForPipeManager)
                }
            }
        }
        TPDeviceInfoStorageContext.updateShareInfoForPipeManager(
            sharedDevices, false
        )
    }

    /**
     * Renames the deposit of the device with that exact mac; an unknown mac does nothing.
     */
    override fun setDeviceNote(mac: String, hostAccount: String) {
        val devices = deviceListMap[getDeviceCloudId()]
        if (devices != null) {
            val devForList = devices.firstOrNull { it.mac == mac }
            if (devForList != null) {
                ServiceLocator.accessDepositService().renameDeposit(
                    devForList.getCloudDeviceID(), hostAccount
                )
            }
        }
    }

    override fun getDeviceCloudId(): String {
        return curDefaultGroupId
    }

    override fun requestSpeakerInfo(
        scope: CoroutineScope,
        devID: String,
        channelId: Int,
        callback: ResponseHandler<List<NetworkSpeakerInfoBean>>
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            getNetworkSpeakerInfoCoroutine(
                devID, channelId, this@DeviceListManagerImpl, callback
            )
        }
    }

    fun addRobotDevIndex(
        devIndexes: ArrayList<DevIndex>,
        deviceForList: DeviceForList,
        groupId: String
    ) {
        if (deviceForList.isRobot()) {
            devIndexes.add(DevIndex(deviceForList.getDevID(), -1, groupId))
        }
    }

    /**
     * Starts an extender scan on each matching router, then polls through routerHyfiScanCoroutine,
     * which receives the ticker, the counter, the routers and the callback.
     */
    @SuppressLint("NewApi")
    fun scanRouterHyfiExts(
        devType: Int, scope: CoroutineScope, callback: (DeviceForList, ArrayList<RouterHyfiScanExt>) -> Unit
    ) {
        val deviceList = if (devType == 1) {
            getDevicesByType(1)
        } else {
            fetchDeviceList(0, HomeTab.Mine)
        }

        val filteredDevices = deviceList.let {
            ArrayList<DeviceForList>().apply {
                for (device in it) {
                    if (device.isCloudRouter()
                        && !device.isSupportMesh3
                        && device.routerHyfiExtList.size < 7
                        && device.isSupportMesh
                        && device.isOnline()
                    ) {
                        add(device)
                    }
                }
            }
        }

        val scanDevices = filteredDevices.toMutableList()

        for (device in scanDevices) {
            val command = if (devType == 1) {
                "{\"method\": \"do\", \"hyfi\":{\"scan_ext\": \"null\"}}"
            } else {
                "{\"deviceId\": \"" + device.getCloudDeviceID() + "\", \"requestData\": " + "{\"method\": \"do\", \"hyfi\":{\"scan_ext\": \"null\"}}}"
            }
            sendHyfiCommand(devType, command, device.ip, device.token, null)
        }

        // The ticker first fires after 2000 ms and then every 2000 ms.
        val countDownTimer = ticker(2000L, 2000L)
        val timeoutCount = IntRef()

        scope.launch(Dispatchers.IO) {
            routerHyfiScanCoroutine(
                this,
                countDownTimer,
                timeoutCount,
                scanDevices,
                devType,
                this@DeviceListManagerImpl,
                callback
            )
        }
    }

    /**
     * Applies one cloud bean to a device and places the device in the maps. The device's group ids
     * are rebuilt from the bean's tags. For each tag, the cloud info, alarm config and NVR
     * channels are set before the device goes into the list chosen by its kind. Afterwards, switch
     * state and scenes are requested for lights and relays.
     */
    fun updateDeviceFromBean(
        bean: DeviceListBean,
        device: DeviceForList,
        isOnline: Boolean,
        isFirst: Boolean
    ) {
        val groupIdList = device.getGroupIdList()
        val type = bean.type
        if (type != null) {
            device.deviceType = type
        }
        val userIcon = bean.userIcon
        if (userIcon != null) {
            device.userIcon = userIcon
        }
        val customType = bean.customType
        if (customType != null) {
            device.customType = customType
        }

        // Clearing first makes the group ids match the bean's tags exactly.
        groupIdList.clear()

        for (groupTag in bean.devTag.group) {
            groupIdList.add(groupTag.groupId)

            // With isOnline, the bean's online flag is applied; otherwise the tag takes the
            // display type of the matching tag in deviceListBeans, or 0, before
            // createDeviceOfCloud reads it.
            if (isOnline) {
                device.setIsOnline(bean.online)
            } else {
                val existingBean = synchronized(deviceListBeans) {
                    deviceListBeans
                        .find { it.deviceId == device.getCloudDeviceID() }
                        ?.devTag?.group
                        ?.find { it.groupId == groupTag.groupId }
                }
                groupTag.displayType = existingBean?.displayType ?: 0
            }

            val deviceOfCloud = createDeviceOfCloud(bean.deviceId, groupTag, bean)
            device.putCloudInfo(groupTag.groupId, deviceOfCloud)
            // The group id is passed as the alarm type, so configs are stored per group.
            applyAlarmConfig(device, groupTag.channelBitmap, groupTag.groupId, groupTag.alarmConfig)

            if (device.isNVR()) {
                updateChannels(device, groupTag.channelBitmap, groupTag.groupId)
            }

            val isSmartLightPhysical = bean.deviceType == "IOT.SMARTLIGHT"
                    && (bean.type?.contains("VIR_DEV") != true)
            val isPanelSwitchVirtual = bean.deviceType == "IOT.PANELSWITCH"
                    && (bean.type?.contains("VIR_DEV") == true)
            val isDissociatedVirtualLightOrRelay = bean.isDissociate == false
                    && (bean.deviceType == "IOT.SMARTLIGHT"
                    || bean.deviceType == "IOT.SMARTRELAY")
                    && (bean.type?.contains("VIR_DEV") == true)

            // Dissociated devices that are neither physical lights nor virtual panel switches go
            // to the group list, at the front when isFirst. Virtual panel switches go to
            // sharedDevicesByGroup, and physical lights to cloudDevicesByKey. Other devices go
            // into no list in this chain.
            if (bean.isDissociate == true && !isSmartLightPhysical && !isPanelSwitchVirtual) {
                if (isFirst) {
                    deviceListMap[groupTag.groupId]?.add(0, device)
                } else {
                    deviceListMap[groupTag.groupId]?.add(device)
                }
            } else if (isPanelSwitchVirtual) {
                val existingDeviceList = sharedDevicesByGroup[groupTag.groupId]
                if (existingDeviceList != null) {
                    existingDeviceList.add(device)
                } else {
                    val newDeviceList = ArrayList<DeviceForList>().apply {
                        add(device)
                    }
                    sharedDevicesByGroup[groupTag.groupId] = newDeviceList
                }
            } else if (isSmartLightPhysical) {
                val existingDeviceList = cloudDevicesByKey[groupTag.groupId]
                if (existingDeviceList != null) {
                    existingDeviceList.add(device)
                } else {
                    val newDeviceList = ArrayList<DeviceForList>().apply {
                        add(device)
                    }
                    cloudDevicesByKey[groupTag.groupId] = newDeviceList
                }
            }

            // Checked separately: non-dissociated virtual lights and relays also go to the
            // temporary list.
            if (isDissociatedVirtualLightOrRelay) {
                val existingDeviceList = deviceListByGroupTemp[groupTag.groupId]
                if (existingDeviceList != null) {
                    existingDeviceList.add(device)
                } else {
                    val newDeviceList = ArrayList<DeviceForList>().apply {
                        add(device)
                    }
                    deviceListByGroupTemp[groupTag.groupId] = newDeviceList
                }
            }
        }

        // Relays and virtual lights get their switch state requested. Light groups get their
        // scenes; virtual lights get scenes when online, or an empty scene list when offline.
        if (device.isSmartRelay() || (device.isSmartLight() && device.isVirtualDevice)) {
            devGetSmartSwitchStatus(device.deviceUuid)
        }

        if (device.isSmartLightGroup()) {
            devGetLightGroupScenes(device.deviceUuid)
        } else if (device.isSmartLight() && device.isVirtualDevice) {
            if (device.isOnline()) {
                devGetLightScenes(device.deviceUuid)
            } else {
                lightSceneMap[device.deviceUuid] = ArrayList()
            }
        }
    }

    override fun requestChannelSelection(
        scope: CoroutineScope,
        devID: String,
        channelIDList: java.util.ArrayList<Int>,
        operation: Int,
        callback: LoadingCallback
    ) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            ChannelConnectCoroutine(channelIDList, devID, operation, callback)
        }
    }

    override fun requestSpeakerAudition(
        scope: CoroutineScope,
        devID: String,
        numberOfDevice: Int,
        speakerList: List<String>,
        callback: ResponseHandler<StartNetworkSpeakerAuditionResponse>
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            StartNetworkSpeakerAuditionSuspend(speakerList, devID, numberOfDevice, callback).invoke()
        }
    }

    override fun isDeviceListDirty(): Boolean {
        return dataLoaded
    }

    /**
     * Lists the moves that turn originList into changedList, as pairs of (moved item, item now
     * before it); the first position pairs with null. Example, [A, B] to [B, A]: index 0 compares
     * A with B, records (B, null) and resyncs to B's old index 1. Index 1 then runs past the end
     * and records (A, B). Equal lists give no pairs.
     */
    override fun <T> pairSortedLists(
        originList: List<T>,
        changedList: List<T>,
        comparator: Comparator<T>
    ): List<Pair<T, T?>> {
        val pairs = mutableListOf<Pair<T, T?>>()

        // Different sizes, or an item of changedList that is missing from originList, return an
        // empty list.
        if (originList.size != changedList.size) {
            return emptyList()
        }

        var originIndex = -1
        for (index in changedList.indices) {
            originIndex++

            if (originIndex >= originList.size ||
                comparator.compare(originList[index], changedList[originIndex]) != 0
            ) {
                // 与新位置的前一个元素成对，首位则没有前一个元素
                if (index == 0) {
                    pairs.add(Pair(changedList[0], null))
                } else {
                    pairs.add(Pair(changedList[index], changedList[index - 1]))
                }

                originIndex = originList.indexOfFirst { comparator.compare(changedList[index], it) == 0 }
                if (originIndex == -1) {
                    return emptyList()
                }
            }
        }

        return pairs
    }

    /**
     * Copy of the homes without the one matching the current home id.
     */
    override fun getHomeList(): List<HomeBean> {

        synchronized(this.homeList) {
            return homeList.filter { it.groupId != getCurrentUserName() }.toMutableList()
        }

    }

    /**
     * Adds one entry with channel -1 for each smart lock.
     */
    fun addSmartLockIndex(
        devshares: ArrayList<DevIndex>,
        panelDev: DeviceForList,
        username: String,
    ) {
        if (panelDev.isSmartLock()) {
            val devshare = DevIndex(panelDev.getDevID(), -1, username)
            devshares.add(devshare)
        }
    }

    /* 获取共享信息 */
    fun getShareInfoJson(
        device: DeviceForList,
        username: String
    ): String {
        val shareInfoList: List<Any>
        // Newer P2P or relay versions get the new bean format; `or` evaluates both flags.
        shareInfoList =
            if (device.isP2PVersionBiggerThan10 or device.isRelayVersionBiggerThan12) {
                getShareInfos(device, username)
                    .map {
                        ShareInfoForPipeManagerNew(
                            it.shareID,
                            it.seqNum,
                        )
                    }
            } else {
                getShareInfos(device, username)
                    .map {
                        ShareInfoForPipeManagerOld(
                            it.shareID,
                            it.seqNum,
                        )
                    }

            }
        return GsonBuilder().create().toJson(shareInfoList)
    }

    /**
     * True when no bound local device has devID; otherwise, whether that device is discovered or
     * mesh-discovered.
     */
    override fun hasDevice(devID: String): Boolean {
        val accessCommonService = ServiceLocator.accessDevInfoServiceForList()
        val devices =
            accessCommonService.getDeviceList(1).filter { item -> item.isBind }
        val find = devices.find { device -> device.getDevID() == devID }

        return if (find == null) {
            true
        } else {
            find.isDiscover || find.isMeshDiscover
        }

    }

    /**
     * Looks the device up in the favorite group's list; an absent device gives false, and a
     * non-NVR that is present gives true. For an NVR with channel -1, its visible channels in the
     * favorite group and in the full-list group must be equal. With a specific channel, that
     * channel must be visible in the favorite group.
     */
    override fun isDeviceChannelOnline(deviceBean: DeviceForList, channelID: Int): Boolean {
        val list = deviceListMap[getCurrentUserId()]
        val deviceForChannel = list?.find { it.getCloudDeviceID() == deviceBean.getCloudDeviceID() }
        if (deviceForChannel == null) {
            return false
        }

        return if (deviceForChannel.isNVR()) {
            // 未指定通道时，比较两个分组下的通道列表是否一致
            if (channelID == -1) {
                deviceForChannel.getChannelListInGroup(getCurrentUserId()) ==
                        deviceForChannel.getChannelListInGroup(getDeviceCloudId())
            } else {
                val channelForList = deviceForChannel.getChannelListInGroup(getCurrentUserId()).find {
                    it.getChannelID() == channelID
                }
                return channelForList != null
            }

        } else {
            true
        }
    }

    @SuppressLint("NewApi")
    override fun getSpeakerVolumes(): List<NetworkSpeakerVolumeBean> {
        return mutableListOf<NetworkSpeakerVolumeBean>().apply {
            speakerVolumes.forEach {
                add(it)
            }
        }
    }

    /**
     * Returns the MY_FAMILY id without saving it, unlike findMyFamilyGroupId.
     */
    override fun getCurrentHomeToken(): String {
        synchronized(this.homeList) {
            homeList.forEach {
                if (TextUtils.equals(it.identity, "MY_FAMILY")) {
                    return it.groupId
                }
            }
        }
        return ""
    }

    /**
     * Replaces cachedDevices, then saves them to the local cache file with order 0. An empty list
     * leaves the file as it was.
     */
    override fun clearDevices(list: List<DeviceForList>) {

        synchronized(this.cachedDevices) {
            this.cachedDevices.clear()
            this.cachedDevices.addAll(list)
        }

        if (list.isEmpty()) {
            return
        }
        getScope().launch(Dispatchers.IO) {
            saveLocalDeviceCacheCoroutine(list, this@DeviceListManagerImpl)
        }

    }

    /** A group's place in the account's group list. */
    private val GroupBean.displayOrder: Int
        get() = groups.indexOf(this)

    /**
     * Rebuilds every device map from cloud beans. The maps are cleared, each group gets an empty
     * synchronized list, and each bean is converted and placed by updateDeviceFromBean. The lists
     * are then sorted, SMB routers are dropped from group "0", and group counts are set. All of
     * this runs under the deviceListMap lock, with groups locked inside it.
     */
    @SuppressLint("NewApi")
    fun adjustToDeviceList(
        deviceList: List<DeviceListBean>,
        isLocal: Boolean = false,
    ) {
        TPLog.d(
            "devicelist_manager",
            "adjustToDeviceListAsDeviceBean: default group's device list.size:" + deviceList.size
        )

        synchronized(this.deviceListMap) {
            // The side maps are cleared together, so no entry from the previous load stays in any
            // of them.
            deviceListMap.clear()
            sharedDevicesByGroup.clear()
            cloudDevicesByKey.clear()
            channelIdListMap.clear()
            deviceListByGroupTemp.clear()

            synchronized(this.groups) {
                groups.forEach {
                    deviceListMap[it.id] =
                        Collections.synchronizedList(mutableListOf<DeviceForList>())
                }
            }

            for (device in deviceList) {

                // Device groups and virtual devices are built from the bean alone; real devices
                // come from storage with list type 0.
                if (device.type?.contains("DEV_GROUP") == true) {
                    updateDeviceFromBean(device, convertToDeviceForList(device), !isLocal, false)
                } else if (device.type?.contains("VIR_DEV") == true) {
                    updateDeviceFromBean(device, convertToDeviceForList(device), !isLocal, false)
                } else {
                    updateDeviceFromBean(device, getDeviceByChannel(device.deviceId, -1, 0), !isLocal, false)
                }

                // Each virtual panel switch is recorded under its host, so the host's switch count
                // can be set below.
                val isIotDevice = device.type?.contains("VIR_DEV") == true
                if (isIotDevice && device.deviceType == "IOT.PANELSWITCH") {
                    channelIdListMap[device.hostUuid]?.add(device.uuid) ?: ArrayList<String>().apply {
                        add(device.uuid)
                    }.run { channelIdListMap[device.hostUuid] = this }
                }
                // Panel switch counts are refreshed after each bean, so they reflect the switches
                // recorded so far.
                deviceListMap[getDeviceCloudId()]?.forEach {
                    if (it.isPanelSwitch()) {
                        it.setPanelSwitchNum(getChannelIds(it.deviceUuid)?.size ?: 0)
                    }
                }
            }

            // Devices whose sub-device group is one of the groups sort after those whose is not.
            // Two such devices follow the positions of their groups, and the rest compare by their
            // own display order.
            deviceListMap.forEach { (_, list) ->
                list.sortWith { left, right ->
                    val groupLeft = groups.stream().filter { it.id == left.subDevGroupId }.findFirst()
                    val groupRight = groups.stream().filter { it.id == right.subDevGroupId }.findFirst()
                    val isGroupLeftGroup = groupLeft.isPresent

                    val isGroupRightGroup = groupRight.isPresent

                    // Example: groups at positions 1 and 3 give 1 - 3 = -2, so the device in the
                    // first group comes first.
                    if (isGroupLeftGroup && isGroupRightGroup) {
                        groupLeft.get().displayOrder.minus(groupRight.get().displayOrder)
                    } else if (isGroupLeftGroup) {
                        1
                    } else if (isGroupRightGroup) {
                        -1
                    } else left.displayOrder?.minus(right.displayOrder ?: 0) ?: 0
                }
            }

            deviceListMap["0"]?.let {
                it.removeAll { device -> device.isSmbRouter() }
            }

            synchronized(this.deviceListMap) {

                synchronized(this.groups) {
                    this.groups.forEach {
                        deviceListMap[it.id]?.size?.let { size ->
                            it.deviceCount =
                                size
                        } ?: -1.also { size ->
                            it.deviceCount = size
                        }
                        it.isLoading = false
                    }
                }

            }

        }
    }

    /**
     * Builds the JSON list of share ID and channel ID string for the device's selected channels.
     */
    fun getShareListJson(
        device: DeviceForList,
        username: String
    ): String {
        val shareListArray = getShareInfos(device, username).map {
            ShareListForPipeManager(
                it.shareID,
                it.channelID.toString(),
            )
        }
        return GsonBuilder().create().toJson(shareListArray)
    }

    /**
     * Replaces the group list with beans built from the cloud groups. Active mode defaults to 1,
     * and the count stays -1 until adjustToDeviceList sets it.
     */
    @SuppressLint("NewApi")
    fun updateGroups(groups: MutableList<DeviceGroup>, isLocal: Boolean = false) {

        synchronized(this.groups) {
            this.groups.clear()
            groups.forEach {

                val groupBean = GroupBean(
                    it.groupId,
                    it.identity,
                    it.pGroupId,
                    it.groupTag.name,
                    it.groupTag.activeMode ?: 1,
                    -1, // 初始化
                    isLocal,
                )

                // The group whose id equals getDeviceCloudId() is always kept at index 0.
                if (TextUtils.equals(it.groupId, getDeviceCloudId())) {
                    this.groups.add(0, groupBean)
                } else {
                    this.groups.add(groupBean)
                }

            }
        }

    }

    /**
     * Sets the custom type of the device with that uuid in the full list.
     */
    override fun setDeviceField(uuid: String, customType: String) {
        val deviceForList = deviceListMap[getDeviceCloudId()]?.find { it.deviceUuid == uuid }
        deviceForList?.customType = customType
    }

    /**
     * Like hasDevice, but over every local device, bound or not.
     */
    override fun isDeviceBound(devID: String): Boolean {
        val accessCommonService = ServiceLocator.accessDevInfoServiceForList()
        val devices = accessCommonService.getDeviceList(1)
        val find = devices.find { it.getDevID() == devID }
        return if (find == null) {
            true
        } else {
            find.isDiscover || find.isMeshDiscover
        }
    }

    override fun setDeviceListVisible(visible: Boolean) {
        firmwareUpgradeInfo.isAutoFwUpgradeDialogHasShown = visible
    }

    /**
     * Sends the new group order when the lists differ. If either list is empty, or no moves are
     * found, nothing is sent and the callback is not called. Each move goes out as groupId plus
     * the afterGroupId it follows, "" for the first.
     */
    override fun fetchGroupDiff(
        originList: List<GroupBean>,
        changedList: List<GroupBean>,
        callback: ResponseHandler<String>
    ) {
        if (originList.isEmpty() || changedList.isEmpty()) {
            return
        }
        // The comparator treats groups as equal when their ids match.
        val result = pairSortedLists(originList, changedList) { a, b -> if (a.id != b.id) 1 else 0 }
        if (result.isNotEmpty()) {
            val jsonArray = JSONArray()
            result.forEach {
                val json = JSONObject().apply {
                    put("groupId", it.first.id)
                    put("afterGroupId", it.second?.id ?: "")
                }
                jsonArray.put(json)
            }

            val extraBody = JSONObject().apply {
                put("data", jsonArray)
                put("pGroupId", getCurrentUserName())
            }

            RequestExecutor.executeRequest(
                request = { updateDeviceGroupOrder(extraBody) },
                onSuccess = { CloudRequestResultHandler(callback)(it) },
                onFailure = { UpdateOrderFailCallback(callback)(it) }
            )
        }
    }

    override fun requestDeviceRefresh(
        scope: CoroutineScope,
        devID: String,
        listIndex: Int,
        callback: () -> Unit
    ) {
        scope.launch(Dispatchers.IO) {
            devUpdateTimeCoroutine(devID, listIndex, callback)
        }
    }

    override fun getLightSceneList(uuid: String): List<LightSceneBean>? {
        return lightSceneMap[uuid]
    }

    /**
     * Applies a cloud device list. With isLocal it reads the database, rebuilds the maps from the
     * beans, refreshes share and deposit data, and returns 0 without cloud calls. Otherwise the
     * cache is saved unless hasToken, storage sets up the real devices, and
     * HandleCloudDeviceListAction finishes inside supervisorScope. Returns the storage result.
     */
    @SuppressLint("NewApi")
    suspend fun handleCloudDeviceList(
        deviceList: MutableList<DeviceListBean>,
        account: String,
        callback: ResponseHandler<Int>?,
        isLocal: Boolean,
        hasToken: Boolean
    ): Int {
        // Device groups and virtual devices are kept out of the list given to storage.
        val filteredList = deviceList.filter {
            !(it.type?.contains("DEV_GROUP") ?: false ||
                    it.type?.contains("VIR_DEV") ?: false)
        }
        val headList = mutableListOf<Job>()
        val goHomerSDeviceList = Ref.ObjectRef<Job?>()
        val goAwaySDeviceList = Ref.ObjectRef<Job?>()

        // Captured so the status callback, which is not a suspend function, can run its coroutine
        // through runBlockingSafely with this coroutine's context.
        val ctx = coroutineContext

        if (isLocal) {
            TPDeviceInfoStorageContext.readListFromDB()
            adjustToDeviceList(deviceList, true)
            ServiceLocator.accessShareService().refreshShareInfo()
            ServiceLocator.accessDepositService().reloadDeposits()
            notifyDevShareInfoUpdated(true)
            return 0
        }

        if (!hasToken) {
            clearDeviceCache()
        }

        AppStartupRecorder.endPhase("readDBCache")
        val ret = TPDeviceInfoStorageContext.setupDeviceList(
            filteredList,
            0,
            account,
            object : LoadDevListCallBack {
                override fun onLoadDevListStatusChange(status: Int) {
                    // Blocks the callback's thread until the coroutine finishes; errors are only
                    // logged.
                    runBlockingSafely(ctx) {
                        onLoadDevListStatusChangeCoroutine(this, status, hasToken, this@DeviceListManagerImpl, deviceList, isLocal, callback, account, headList, goHomerSDeviceList, goAwaySDeviceList)
                    }
                }
            }
        )

        supervisorScope {
            HandleCloudDeviceListAction(goHomerSDeviceList, goAwaySDeviceList, headList, hasToken, this@DeviceListManagerImpl, ret, callback).run()
        }

        return ret
    }

    /**
     * First device of the full list with that cloud ID, or null.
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
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
            getSpeakerMsgPushCoroutine(
                devID,
                speakerId,
                unitType,
                callback
            )
        }
    }

    /**
     * Mesh-discovered entries that are also LAN-discovered keep their place but lose their mesh
     * state and router Wi-Fi list; mesh-only entries are removed. The caller holds the
     * discoverDeviceList lock.
     */
    fun removeMeshDiscoverDevices() {
        val removeListNotDiscover = discoverDeviceList.filter { device ->
            device.isMeshDiscover
        }
        removeListNotDiscover.forEach { device ->
            if (device.isDiscover) {
                device.isMeshDiscover = false
                device.meshDiscoverMainRouterWifiList.clear()
            } else {
                discoverDeviceList.remove(device)
            }
        }
    }

    /**
     * Collects devices found by online routers and adds or merges them into the discover list.
     * Candidate routers come from local entries and the cloud list, and a router counts only when
     * it is known in memory by ID. Discovered devices whose mac already belongs to a candidate, or
     * that shouldShowAlarm rejects, are skipped.
     */
    fun refreshMeshDiscoverDevices() {
        val toRefreshDiscoverDeviceList =
            mutableListOf<Pair<RouterMeshDiscoverDevice, DeviceForMeshAdding>>()

        val originalDeviceList =
            Collections.synchronizedList(mutableListOf<DeviceForList>())
        originalDeviceList.addAll(discoverDeviceList.filter { device ->
            !device.isDiscover && !device.isMeshDiscover
        })
        originalDeviceList.addAll(getDevicesByType(0))

        for (e in originalDeviceList) {
            if (e.isRouter() && e.isOnline() && e.routerMeshDiscoverDeviceList.isNotEmpty() && hasDeviceById(
                    e.deviceID.toLong()
                )
            ) {
                // A router in the full list counts as bound, and its ID field is then its cloud
                // ID; otherwise it is its mac.
                val isDeviceBound = deviceListMap[getDeviceCloudId()]?.contains(e) ?: false
                val deviceForMeshAdding = DeviceForMeshAdding(
                    e.token,
                    e.ip,
                    e.mac,
                    if (isDeviceBound) e.getCloudDeviceID() else e.mac,
                    e.getAlias(),
                    e.model,
                    e.discoverUsername,
                    e.discoverFeatureType,
                    e.type,
                    isDeviceBound,
                    e.isOnline(),
                    e.isSupportMesh,
                    e.isSupportMesh3,
                    e.routerWifiInfoList,
                    e.routerHyfiExtList.size,
                    e.routerWifiInfoList
                )
                val isAccountLogin = ServiceLocator.accessAccountService().isLoggedIn()

                toRefreshDiscoverDeviceList.addAll(
                    e.routerMeshDiscoverDeviceList.filter {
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

        synchronized(discoverDeviceList) {
            toRefreshDiscoverDeviceList.forEach { pair ->
                val device = pair.first
                val deviceForMeshAdding = pair.second
                // A device already listed under its mac, ignoring case, is merged; a new one is
                // built by the device info service and inserted at the front.
                val meshDiscoverDeviceIndex = discoverDeviceList.indexOfFirst {
                    it.mac.equals(device.mac, true)
                }
                if (meshDiscoverDeviceIndex != -1) {
                    mergeMeshDiscoverDevice(meshDiscoverDeviceIndex, device, deviceForMeshAdding)
                } else {
                    discoverDeviceList.add(
                        0,
                        ServiceLocator.accessDevInfoServiceForList().buildMeshDevice(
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
        deviceForList.isSupportShare && !deviceForList.isOthers()
    }

    override fun getDeviceByChannel(
        cloudDeviceID: String,
        channelID: Int,
        condition: Int
    ): DeviceForList {
        return ServiceLocator.accessDevInfoServiceForList().getDeviceByChannel(cloudDeviceID, channelID, condition)
    }

    /**
     * Moves devices into several groups concurrently. The shared flag, counter and synchronized
     * list let the parallel requests record errors and the groups that succeeded.
     */
    override fun updateDeviceGroupList(coroutineScope: CoroutineScope, deviceList: List<DeviceForList>, dstGroupIdList: List<String>,
                                       callback: ResponseHandler<String>) {
        callback.onRequest()
        // 捕捉下面请求可能出现的异常
        val coroutineExceptionHandler = CoroutineErrorHandler(coroutineScope, callback)
        //跟踪并发异步调用
        val isError = Ref.BooleanRef()
        val errCount = Ref.IntRef()
        val changeSuccessGroupList: MutableList<String> =
            Collections.synchronizedList(ArrayList<String>())
        //并发异步请求
        coroutineScope.launch(Dispatchers.IO + coroutineExceptionHandler) {
            moveDevicesToGroupCoroutine(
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

    /**
     * Sends the alarm switches of up to five devices per updateDeviceTag request and recurses for
     * the rest. For multi-channel devices, each switch is a string with one character per channel:
     * it starts from the cached cloud config and is overwritten by the current channel values.
     * Single-channel devices send "1" or "0". contentFlag bits 1, 2 and 4 select the push, camera
     * alarm and video block switches.
     */
    private suspend fun cloudReqUpdateDeviceAlarmConfigByIndex(
        deviceList:ArrayList<DeviceForList>,
        type: Int,//alarmType
        groupID: String,
        contentFlag: Int,
        startIndex: Int
    ):Int {
        if(startIndex >= deviceList.size) {
            return 0
        }
        // Example: 12 devices go out as 5, 5 and 2.
        val size = if(deviceList.size - startIndex >5) 5 else deviceList.size - startIndex
        val devicesTagList = JSONArray()
        for(index in startIndex..< startIndex+size){
            val device = deviceList[index]
            val deviceJSONObject = JSONObject().apply {
                put("deviceId", device.getCloudDeviceID())
            }
            val groupJSONArray = JSONArray()
            val groupJSONObject = JSONObject()
            val alarmConfigJSONObject = JSONObject()
            var camAlarmSwitch = ""
            var alarmSwitch = ""
            var videoBlockSwitch = ""
            //先取最新云端开关状态，再覆盖当前修改的开关状态
            //设备支持NVR或者多传感器时需要更改多个通道的开关设置
            if(device.isNVR()||device.isSupportMultiSensor()) {
                // Positions start as '0', so channels with neither a cached nor a current value
                // send '0'.
                val originCamAlarm = CharArray(device.maxChannelNumber){'0'}
                val originAlarm = CharArray(device.maxChannelNumber){'0'}
                val originVideoBlock = CharArray(device.maxChannelNumber){'0'}
                //根据之前请求的开关配置更新开关状态
                synchronized(deviceListMap) {
                    // The cached config of the group's copy of the device is the base, so channels
                    // missing from the device's channel list keep their cloud value.
                    deviceListMap[groupID]?.firstOrNull { deviceInfo ->
                        deviceInfo.getCloudDeviceID() == device.getCloudDeviceID()
                    }
                }?.alarmConfigMap?.get(groupID)?.let { alarmConfigBeanPI->
                    for(i in 0 until device.maxChannelNumber){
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
                for(channel in device.getChannelList()){
                    // Channel n sits at position max - n - 1. With maxChannelNumber 4, channel 1
                    // writes index 2, so a device with only channel 1 on sends "0010".
                    val changeIndex = device.maxChannelNumber - channel.getChannelID() - 1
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
                // Example: contentFlag 3 sends the push and camera alarm switches but not video
                // block; type 1 uses the AtHome keys, and other types use the OutDoor keys.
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
            put("pGroupId", getCurrentUserName())
        }
        val response = TPNetworkContext.submitCloudRequestWithSubUrl("/biz/v1/","updateDeviceTag",params.toString())
        // A failed batch returns its code; earlier batches stay applied.
        if(response.first != 0) return response.first
        TPLog.d("devicelist_manager", "updateDeviceTag_success startIndex $startIndex endIndex ${startIndex+size}")
        return cloudReqUpdateDeviceAlarmConfigByIndex(deviceList, type, groupID, contentFlag, startIndex+size)
    }

    /**
     * Marks a discover entry as mesh-discovered and fills in what it lacks from the router's
     * report: the model, an SSID built from the mac, and the host Wi-Fi networks the mesh unit
     * sees.
     */
    private fun mergeMeshDiscoverDevice(
        index: Int,
        meshDiscoverDevice: RouterMeshDiscoverDevice,
        deviceForMeshAdding: DeviceForMeshAdding
    ) {
        discoverDeviceList[index].apply {
            isMeshDiscover = true
            if (model.isEmpty()) {
                model = meshDiscoverDevice.modelName
            }
            if (SSID.isEmpty()) {
                // The SSID suffix is the mac without separators, from the ninth character on, in
                // upper case: "aa-bb-cc-dd-ee-ff" gives "EEFF". The prefix depends on the mesh
                // device type.
                val mac = meshDiscoverDevice.mac.replace("[-:]".toRegex(), "").substring(8)
                    .uppercase(Locale.US)
                SSID = when (meshDiscoverDevice.type) {
                    5 -> "ACME_IPC$mac"
                    24 -> "ACME_IPC_$mac"
                    1 -> "ACME_$mac"
                    60 -> "ACME_SL$mac"
                    49, 56 -> "ACME_DB_$mac"
                    55 -> "ACME_ROBOT_$mac"
                    else -> "ACME_$mac"
                }
            }
            // Each mesh unit contributes one Wi-Fi info per network, with its band and strongest
            // signal taken from the scanned BSS entries.
            meshDiscoverDevice.meshUnit.map {
                val routerHostWifiInfoForMeshAddingList = mutableListOf<RouterHostWifiInfoForMeshAdding>()
                it.networkInfoList.map { networkInfo ->
                    RouterHostWifiInfoForMeshAdding(
                        networkInfo.encrypted == 1,
                        networkInfo.ssid,
                        0,
                        "",
                        capAlMac = it.capAlMac,
                        device = deviceForMeshAdding
                    ).also { wifiInfo ->
                        // -2 while no band is known yet, -1 for band steering or mixed bands
                        var band = if (deviceForMeshAdding.wifiList.any {
                                it.bsEnabled && it.enabled && it.ssid == networkInfo.ssid
                            }) {
                            -1
                        } else {
                            -2
                        }
                        // Example: BSS bands 0 and 0 leave band 0, "wlan_host_2g"; bands 0 and 1
                        // turn it into -1, "wlan_bs". A network that had band steering from the
                        // start stays at -1.
                        networkInfo.reInfoList.map {
                            it.bssInfoList.map {
                                when (band) {
                                    -2 -> band = it.band
                                    -1 -> {}
                                    else -> if (band != it.band) {
                                        band = -1
                                    }
                                }
                                wifiInfo.rssi = wifiInfo.rssi.coerceAtLeast(it.rssi)
                            }
                        }
                        wifiInfo.band = when (band) {
                            -1 -> "wlan_bs"
                            0 -> "wlan_host_2g"
                            1 -> "wlan_host_5g"
                            else -> ""
                        }
                    }
                }.filter { mainRouterWifiItem ->
                    meshDiscoverMainRouterWifiList.none { existMainRouterWifi -> mainRouterWifiItem.ssid == existMainRouterWifi.ssid }
                }.also(routerHostWifiInfoForMeshAddingList::addAll)
                // Networks whose SSID is already in the list are not added again.
                meshDiscoverMainRouterWifiList.addAll(routerHostWifiInfoForMeshAddingList)
            }
        }
    }

    /**
     * Swapping two groups changes their displayOrder, and so the device sort order of the next
     * rebuild.
     */
    override fun setCacheLimit(fromIndex: Int, toIndex: Int) {
        Collections.swap(groups, fromIndex, toIndex)
    }

    /**
     * Adds a device from the full list to a group, looking it up by cloud ID, then uuid, then mac.
     * The first lookup that finds a device ends the method. The device is put at the front, and
     * the group id recorded, only when the group has no entry with the same cloud ID, uuid and
     * mac.
     */
    private fun addMatchedDevice(
        groupID: String,
        findedDeviceList: MutableList<DeviceForList>,
        deviceUuid: String,
        devID: String,
        mac: String
    ) {
        deviceListMap[curDefaultGroupId]?.firstOrNull {
            it.getCloudDeviceID() == devID
        }?.apply {
            findedDeviceList.firstOrNull {
                it.getCloudDeviceID() == this.getCloudDeviceID() && it.deviceUuid == this.deviceUuid && it.mac == this.mac
            } ?: run {
                getGroupIdList().add(groupID)
                findedDeviceList.add(0, this)
            }
            return
        }
        deviceListMap[curDefaultGroupId]?.firstOrNull { it.deviceUuid == deviceUuid }?.apply {
            findedDeviceList.firstOrNull {
                it.getCloudDeviceID() == this.getCloudDeviceID() && it.deviceUuid == this.deviceUuid && it.mac == this.mac
            } ?: run {
                getGroupIdList().add(groupID)
                findedDeviceList.add(0, this)
            }
            return
        }
        deviceListMap[curDefaultGroupId]?.firstOrNull { it.mac == mac }?.apply {
            findedDeviceList.firstOrNull {
                it.getCloudDeviceID() == this.getCloudDeviceID() && it.deviceUuid == this.deviceUuid && it.mac == this.mac
            } ?: run {
                getGroupIdList().add(groupID)
                findedDeviceList.add(0, this)
            }
            return
        }
    }

    override fun getDeviceTypeCount(type: Int): Int {
        val devIndexList = getDevIndexList(type)
        return devIndexList.size
    }

    override fun requestDeviceConfig(
        scope: CoroutineScope,
        devID: String,
        speakerId: String,
        id: Int,
        isNVR: Boolean,
        callback: LoadingCallback
    ) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            SetSpeakerOfflineMsgPushInfoAction(devID, speakerId, id, isNVR, callback).run()
        }
    }

    /**
     * Makes the given home current and runs a full reload.
     */
    override fun removeDeviceCache(homeGroupId: String) {
        setCurrentHomeGroupId(homeGroupId)
        fetchDeviceCount(true, null)
    }

    /**
     * Fills devIndexes for one list type and tab. Type 1 uses the local lists: doorbells from the
     * discover list, robots from the cached and discover lists, and previews from cachedDevices on
     * Mine and from the discover list elsewhere. Type 0 walks the groups in order, so a device in
     * two groups gets an entry for each.
     */
    @SuppressLint("NewApi")
    private fun rebuildDevIndexList(type: Int, homeTab: HomeTab, isCloudEnabled: Boolean) {
        // subscribeDeviceList clears the list first; updateDeviceStatuses clears it once and then
        // appends several types.
        if(isCloudEnabled) {
            devIndexes.clear()
        }
        when (type) {
            1 -> {
                when (homeTab) {
                    HomeTab.BatteryDoorbellHome -> {
                        discoverDeviceList.forEach { batteryDoorbell ->
                            addBatteryDoorbell(devIndexes, batteryDoorbell, "")
                        }
                    }
                    HomeTab.RobotHome -> {
                        val devicesInScenes = mutableListOf<DeviceForList>()
                        devicesInScenes.addAll(cachedDevices)
                        devicesInScenes.addAll(discoverDeviceList)
                        devicesInScenes.forEach { robot ->
                            addRobotDevIndex(devIndexes, robot, "")
                        }
                    }
                    else -> {
                        val currentList = if(homeTab == HomeTab.Mine) cachedDevices else discoverDeviceList
                        synchronized(currentList) {
                            currentList.forEach {
                                addPreviewDevIndexes(devIndexes, it, "")
                            }
                        }
                    }
                }
            }
            0 -> {
                synchronized(deviceListMap) {
                    synchronized(groups) {
                        groups.forEach { groupBean ->
                            deviceListMap[groupBean.id]?.forEach { device ->
                                when (homeTab) {
                                    HomeTab.Home -> {
                                        addPreviewDevIndexes(devIndexes, device, groupBean.id)
                                    }
                                    HomeTab.BatteryDoorbellHome -> {
                                        addBatteryDoorbell(devIndexes, device, groupBean.id)
                                    }
                                    HomeTab.SmartLockHome -> {
                                        addSmartLockIndex(devIndexes, device, groupBean.id)
                                    }
                                    HomeTab.RobotHome -> {
                                        addRobotDevIndex(devIndexes, device, groupBean.id)
                                    }
                                    else -> {}
                                }

                            }
                        }
                    }
                }
            }
        }
    }

    internal fun removeDevicesFromList(
        groupID: String,
        list: MutableList<DeviceForList>,
        removeDevices: List<DeviceForList>
    ) {
        // Only devices whose cloud ID is in removeDevices are touched. A non-NVR device loses groupID
        // and is removed outright. An NVR first loses the listed channels and is removed only when
        // no channels are left in this group.
        with(list.iterator()) {
            while (hasNext()) {
                val device = next()
                val updateDevice = removeDevices.firstOrNull {
                    it.getCloudDeviceID() == device.getCloudDeviceID()
                }
                if (updateDevice == null) {
                    continue
                }
                if (updateDevice.isNVR()) {
                    device.clearVisibleChannelCache(groupID)

                    val updateChannelList = updateDevice.getChannelList()
                    val channelList = device.getChannelListInGroup(groupID)
                    with(channelList.iterator()) {
                        while (hasNext()) {
                            val channel = next()
                            // Example: a group showing channels 0, 1 and 2, with the update
                            // listing channel 1, keeps 0 and 2, and the device stays in the group.
                            updateChannelList.firstOrNull {
                                it.getChannelID() == channel.getChannelID()
                            }?.let {
                                channelList.remove(channel)
                            }
                        }
                    }
                    if (channelList.isEmpty()) {
                        val groupIdList = device.getGroupIdList()
                        val index = groupIdList.indexOf(groupID)
                        if (index != -1) {
                            groupIdList.removeAt(index)
                        }
                        remove()
                    }
                } else {
                    val groupIdList = device.getGroupIdList()
                    val index = groupIdList.indexOf(groupID)
                    if (index != -1) {
                        groupIdList.removeAt(index)
                    }
                    remove()
                }
            }
        }
    }

    /**
     * Refreshes cached devices from storage. Mode 0 updates the full list's devices, including
     * channels, share info, solar battery and robot state; mode 1 updates the discover and cached
     * lists. Other modes do nothing.
     */
    @SuppressLint("NewApi")
    override fun setDeviceSortMode(sortMode: Int) {
        when (sortMode) {
            0 -> {
                synchronized(deviceListMap) {
                    ShareInfoCache.refresh()
                    deviceListMap[curDefaultGroupId]?.let {
                        it.forEach { device ->
                            ServiceLocator.accessDevInfoServiceForList().setDeviceState(device, sortMode)
                            replaceChannelInLists(device)
                            device.shareInfo =
                                ShareInfoCache.findShareInfo(device.getCloudDeviceID(), device.getChannelID(), device.isNVR() || device.isSupportMultiSensor())
                            device.refreshSolarBattery()
                            device.refreshRobotBasicState()
                        }
                    }
                }
            }
            1 -> {
                synchronized(discoverDeviceList){
                    discoverDeviceList.forEach {
                        ServiceLocator.accessDevInfoServiceForList().setDeviceState(it, sortMode)
                        it.clearVisibleChannelCache("")
                        it.refreshSolarBattery()
                        it.refreshRobotBasicState()
                    }
                }
                synchronized(cachedDevices) {
                    cachedDevices.forEach {
                        ServiceLocator.accessDevInfoServiceForList().setDeviceState(it, sortMode)
                        it.clearVisibleChannelCache("")
                        it.refreshSolarBattery()
                        it.refreshRobotBasicState()
                    }
                }
            }
        }
    }

    override fun isSyncInProgress() : Boolean {
        return ready
    }

    /**
     * Returns the group's devices, with each NVR replaced by a storage copy whose channel list
     * holds only the channels visible in the group.
     */
    @SuppressLint("NewApi")
    override fun getDevicesByOwner(groupID: String): List<DeviceForList> {
        synchronized(deviceListMap) {
            val list = deviceListMap[groupID]
            val result = mutableListOf<DeviceForList>()
            list?.forEach { device ->
                if (device.isNVR()) {
                    val channelInfo = getDeviceByChannel(device.getCloudDeviceID(), -1, 0)
                    val resultChannelList = channelInfo.getChannelList()
                    resultChannelList.clear()
                    resultChannelList.addAll(device.getChannelListInGroup(groupID))
                    result.add(channelInfo)
                } else {
                    result.add(device)
                }
            }
            return result
        }
    }

    /**
     * Removes entries matching any key by dev ID (ignoring case) or by cloud ID. For
     * mesh-discovered entries, router Wi-Fi items found through a key are pruned first, and an
     * entry whose list ends up empty is removed too.
     */
    private fun removeMatchingDevices(
        findedDevices: MutableList<DeviceForList>,
        keyList: MutableList<String>
    ) {
        with(findedDevices.iterator()) {
            while (this.hasNext()) {
                val finded = this.next()
                run {
                    val targetIndex = keyList.indexOfFirst { target ->

                        if (finded.isMeshDiscover) {
                            finded.meshDiscoverMainRouterWifiList.removeAll(
                                finded.meshDiscoverMainRouterWifiList.filter {
                                    it.device.mac.equals(
                                        target,
                                        true
                                    ) || it.device.deviceId == target
                                })
                        }
                        finded.getDevID().equals(target, true) ||
                                finded.getCloudDeviceID() == target ||
                                finded.isMeshDiscover && finded.meshDiscoverMainRouterWifiList.isEmpty()
                    }
                    if (targetIndex != -1) {
                        remove()
                    }
                }
            }
        }
    }

    /**
     * @Description: 更新所有分组上的设备
     */
    private fun updateAllGroupDevices(deviceListTemp: List<DeviceForList>) {
        // Runs removeDevicesFromList on every group and recounts, with deviceListMap locked before
        // groups.
        synchronized(deviceListMap) {
            synchronized(groups) {
                groups.forEach { group ->
                    deviceListMap[group.id]?.let { deviceList ->
                        removeDevicesFromList(group.id, deviceList, deviceListTemp)
                    }
                }
                updateGroupDeviceCounts()
            }
        }
    }

    override fun setSyncEnabled(value: Boolean) {
        setInitialized(value)
    }

    override fun getDeviceSnapshot(): List<DeviceForList> {
        synchronized(discoverDeviceList) {
            return ArrayList(discoverDeviceList)
        }
    }

    /**
     * callbackId is used as the list type.
     */
    override fun subscribeDeviceList(callbackId: Int, playEntranceType: HomeTab) {
        rebuildDevIndexList(callbackId, playEntranceType, true)
    }

    /**
     * @Description: 判断删除分享设备时，是否要同步删除其关联设备
     *      1、如果是分享智能灯组的中心控制，需要同步删除灯组设备
     *      2、如果是分享灯的中心控制，如果还分享灯组，则同步删除灯组设备
     */
    private fun removeDeviceAndDependents(cloudID: String) {
        // A physical smart light matched by mac or cloud ID takes with it every entry it hosts in
        // the group lists.
        cloudDevicesByKey[getDeviceCloudId()]
            ?.firstOrNull { deviceForList -> deviceForList.mac.equals(cloudID, true) || deviceForList.getCloudDeviceID() == cloudID }
            ?.takeIf { deviceForList -> deviceForList.isSmartLight() }
            ?.apply {
                deviceListMap.forEach { map -> removeByHostUuid(map.value, deviceUuid) }
            }
        // A center control or panel switch matched in the full list takes its hosted entries out
        // of the group lists and the panel-switch lists.
        deviceListMap[getDeviceCloudId()]
            ?.firstOrNull { deviceForList -> deviceForList.mac.equals(cloudID, true) || deviceForList.getCloudDeviceID() == cloudID }
            ?.takeIf { deviceForList -> deviceForList.isSmartCenterControl() || deviceForList.isPanelSwitch() }
            ?.apply {
                deviceListMap.forEach { map -> removeByHostUuid(map.value, deviceUuid) }
                sharedDevicesByGroup.forEach { share -> removeByHostUuid(share.value, deviceUuid) }
            }
    }

    private fun removeByHostUuid(list: MutableList<DeviceForList>, hostUuid: String) {
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().deviceHostUuid == hostUuid) {
                iterator.remove()
            }
        }
    }

    /**
     * Removes every entry with that cloud ID, strips groupId from each, and returns whether any
     * was removed.
     */
    private fun removeByCloudId(
        groupId: String,
        list: MutableList<DeviceForList>,
        id: String
    ): Boolean {
        var removed = false
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val device = iterator.next()
            if (device.getCloudDeviceID() == id) {
                val ids = device.getGroupIdList()
                val idx = ids.indexOfFirst { it == groupId }
                if (idx != -1) ids.removeAt(idx)
                iterator.remove()
                removed = true
            }
        }
        return removed
    }

    private fun removeByUuid(
        groupId: String,
        list: MutableList<DeviceForList>,
        uuid: String
    ): Boolean {
        var removed = false
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val device = iterator.next()
            if (device.deviceUuid == uuid) {
                val ids = device.getGroupIdList()
                val idx = ids.indexOfFirst { it == groupId }
                if (idx != -1) ids.removeAt(idx)
                iterator.remove()
                removed = true
            }
        }
        return removed
    }

    private fun removeByMac(
        groupId: String,
        list: MutableList<DeviceForList>,
        mac: String
    ): Boolean {
        var removed = false
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            val device = iterator.next()
            if (device.mac == mac) {
                val ids = device.getGroupIdList()
                val idx = ids.indexOfFirst { it == groupId }
                if (idx != -1) ids.removeAt(idx)
                iterator.remove()
                removed = true
            }
        }
        return removed
    }

    private fun removeDeviceFromList(
        id: String,
        list: MutableList<DeviceForList>,
        info: String,
        cloudId: String,
        mac: String
    ) {
        // Each fallback runs only when the previous match removed nothing.
        removeByCloudId(id, list, cloudId) || removeByUuid(id, list, info) || removeByMac(id, list, mac)
    }

    override fun isDeviceSharing(): Boolean {
        return ready
    }

    /**
     * Deletes the account's cached group and device list files that belong to none of the given homes.
     */
    @SuppressLint("NewApi")
    private fun deleteStaleCacheFiles(homeId: List<HomeGroup>, rootPath: String) {
        // A missing directory does nothing.
        val baseDir = File(rootPath)
        if (!baseDir.exists() || !baseDir.isDirectory) {
            return
        }

        // Only files whose name contains the account ID are checked. Example: with homes "111" and
        // "222", "device_list_<account>_111.json" stays, and a file named for home "333" is
        // deleted.
        baseDir.listFiles()
            ?.filter { it.name.contains(accessAccountService().getAccountId().orEmpty()) }
            ?.forEach { file ->
                // The LAN list's cache belongs to no home and stays.
                if ((file.name.contains("group_list") || file.name.contains("device_list"))
                    && file.name != getLocalDeviceListFileName()) {
                    val shouldDelete = homeId.none { group -> file.name.contains(group.groupId) }
                    if (shouldDelete) {
                        file.delete()
                    }
                }
            }
    }

    override fun getDeviceByNameAndChannel(
        uuid: String,
        channel: Int
    ): DeviceForList? =
        accessDevInfoServiceForList().getDeviceByName(
            uuid,
            channel
        )

    override fun getGroupBeans(): List<GroupBean> {
        synchronized(groups) {
            return ArrayList(groups)
        }
    }

    override fun getOfflineDevices(): List<DeviceForList> {
        synchronized(deviceList) {
            return ArrayList(deviceList)
        }
    }

    /**
     * Returns the current loading state.
     */
    override fun getDeviceRepository(): LoadingState {
        return loadingState
    }

    /**
     * Stops all work and clears cloud state: flags, firmware info, the manager scope, groups, the
     * device map and the beans. The discover, cached and home lists and the side maps are left as
     * they are.
     */
    override fun resetDeviceList() {
        loadingState = LoadingState.NO_LOADING
        setReady2(false)
        setAutoRefresh(false)
        firmwareUpgradeInfo.clearData()

        // getScope is called first so there is a scope to cancel; the reference is dropped
        // afterwards.
        getScope().cancel()
        cancelScope()

        synchronized(groups) {
            groups.clear()
        }
        synchronized(deviceListMap) {
            deviceListMap.clear()
        }
        synchronized(deviceListBeans) {
            deviceListBeans.clear()
        }
    }

    override fun getDevicesByCategory(flag: Int): List<DeviceForList>? = fetchDeviceList(
        flag,
        HomeTab.Mine
    )

    /**
     * Answers from the cached volumes only, filtered by channel against speakerList, with code 0
     * on the main thread; no device request is sent.
     */
    override fun requestNetworkSpeakerVolume(
        scope: CoroutineScope,
        devID: String,
        index: Int,
        speakerList: List<String>,
        callback: ResponseHandler<List<NetworkSpeakerVolumeBean>>
    ) {
        callback.onRequest()
        scope.launch(Dispatchers.IO) {
                val volumeList = synchronized(speakerVolumes) {
                    speakerVolumes.filter { volume -> speakerList.contains(volume.chn) }
                }
                callback.invoke(0, volumeList, "")
        }
    }

    /**
     * Returns, in local-list order, the full-list entries that share a cloud ID with a local
     * device; local devices without such an entry are left out.
     */
    override fun getDeviceListCopy(): List<DeviceForList> {
        val tempList = ArrayList<DeviceForList>()
        deviceList.forEach { dev ->
            val cloudId = dev.getCloudDeviceID()
            deviceListMap[getDeviceCloudId()]?.find { it.getCloudDeviceID() == cloudId }?.let {
                tempList.add(it)
            }
        }
        return tempList
    }

    /**
     * Sets the channels visible in a group from its bitmap. A bitmap whose length differs from
     * maxChannelNumber is logged and leaves the list as it was; a null bitmap shows every channel.
     */
    private fun updateChannels(
        device: DeviceForList,
        channelBitmap: String?,
        groupId: String
    ) {

        if (channelBitmap != null) {
            if (device.maxChannelNumber != channelBitmap.length) {
                TPLog.e(
                    "devicelist_manager",
                    "MaxChannelNumber not fit ChannelBitmap's length, cloudDeviceID:${device.getCloudDeviceID()} ${channelBitmap.length}-${device.maxChannelNumber}"
                )
                return
            }
        }

        val allChannels = device.getChannelList()
        val channelList = device.getChannelListInGroup(groupId)
        channelList.clear()
        device.clearVisibleChannelCache(groupId)

        val maxChannel = device.maxChannelNumber
        if (channelBitmap == null) {
            channelList.addAll(allChannels)
        } else {
            for (i in 0 until maxChannel) {
                // Example: maxChannel 4 and "1001": i=0 reads index 3, which is '1', and i=3 reads
                // index 0, also '1', so channels 0 and 3 are shown.
                if (channelBitmap[maxChannel - 1 - i] == '1') {
                    allChannels.find { it.getChannelID() == i }?.let {
                        channelList.add(it)
                    }
                }
            }
        }

    }

    /**
     * Maps a list index to the cloud type string. 14 and 15 both give SMBROUTER, and unlisted
     * indices give the surveillance camera type. convertToDeviceForList uses the same numbers for
     * IoT types.
     */
    override fun getDeviceIdAt(index: Int): String {
        val type: String = when (index) {
            0 -> CommonHelper.getSurveillanceCameraType()
            1 -> CommonHelper.getNvrType()
            3 -> "CAMERADISPLAYER"
            4 -> "DOORBELLCAMERA"
            5 -> CommonHelper.getSolarPowerType()
            6 -> "TESTER.IPCAMERA"
            14, 15 -> "SMBROUTER"
            9 -> "WIRELESSROUTER"
            12 -> "SMARTHOME.SMARTLOCK"
            18 -> "IOT.SMARTLIGHT"
            19 -> "IOT.SMARTCONTROL"
            20 -> "IOT.LIGHTGROUP"
            21 -> "IOT.PANELSWITCH"
            22 -> "IOT.SMARTRELAY"
            23 -> "IOT.SENSOR.DOOR"
            24 -> "IOT.SENSOR.SMOKE"
            25 -> "IOT.SENSOR.GAS"
            26 -> "CHARGINGSTATION"
            else -> CommonHelper.getSurveillanceCameraType()
        }
        return type
    }

    /**
     * Renames a network speaker. The last cached info with that ID is reused (or an empty one),
     * its name is set to the URI-encoded new name, and it is sent to the device. The cached info
     * object itself keeps the encoded name.
     */
    @SuppressLint("NewApi")
    override fun queryDeviceDetail(
        scope: CoroutineScope,
        devID: String,
        speakerId: String,
        channelID: Int,
        name: String,
        callback: LoadingCallback
    ) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            var newNetworkSpeakerInfo = NetworkSpeakerInfoBean()
            for (value in speakerInfos) {
                if (value.id == speakerId) {
                    newNetworkSpeakerInfo = value
                }
            }
            newNetworkSpeakerInfo.name = name.uriEncodeFromUTF8()
            val req =
                ReqSetNetworkSpeakerName(ReqSetNetworkSpeakerNameWrapper(newNetworkSpeakerInfo))
            val sdkResult =
                TPDeviceInfoStorageContext.sendDeviceRequest(devID, -1, channelID, req, false)
            withContext(Dispatchers.Main) {
                callback.onFinish(sdkResult.error)
            }
        }
    }

    /**
     * Refreshes the share cache and copies share info onto every non-virtual device in the full
     * list and its channels, then sends the pipe-manager entries. With needChannel, the entries
     * are built from those devices with an empty bitmap; otherwise from deviceListBeans2, using
     * each bean's first channel bitmap.
     */
    @SuppressLint("NewApi")
    override fun notifyDevShareInfoUpdated(needChannel: Boolean) {
        ShareInfoCache.refresh()
        val devShareInfoList = ArrayList<DevShareInfoForPipeManager>()
        synchronized(deviceListMap) {
            deviceListMap[getDeviceCloudId()]?.forEach dev@{ dev: DeviceForList ->
                if (dev.isVirtualDevice) {
                    return@dev
                }
                val shareInfo = ShareInfoCache.findShareInfo(
                    dev.getCloudDeviceID(),
                    dev.getChannelID(),
                    dev.isNVR() || dev.isSupportMultiSensor()
                )
                dev.shareInfo = shareInfo
                //notify pipemanager that share list updated
                if (needChannel) {
                    devShareInfoList.add(
                        DevShareInfoForPipeManager(
                            shareInfo?.isShareFromOthers ?: false,
                            dev.getCloudDeviceID(),
                            dev.mac,
                            getShareListJson(dev, ""),
                            getShareInfoJson(dev, ""),
                            dev.audioPermissionStr
                        )
                    )
                }
                dev.getChannelList().forEach { chan: ChannelForList ->
                    chan.setShareInfo(ShareInfoCache.findShareInfo(
                        chan.getDeviceCloudID(),
                        chan.getChannelID(),
                        dev.isNVR() || dev.isSupportMultiSensor()
                    ))
                }
            }
        }
        if (!needChannel) {
            synchronized(deviceListBeans2) {
                deviceListBeans2.forEach { limit ->
                    if (limit.type?.contains("DEV_GROUP") != true && limit.type?.contains(
                            "VIR_DEV"
                        ) != true) {
                        val device = getDeviceByChannel(limit.deviceId, -1, 0)
                        //notify pipe manager that share info updated
                        val channelBitmaps = limit.devTag.group.firstOrNull()?.channelBitmap ?: ""
                        val share_info = ShareInfoCache.findShareInfo(
                            device.getCloudDeviceID(),
                            device.getChannelID(),
                            device.isNVR() || device.isSupportMultiSensor()
                        )
                        devShareInfoList.add(
                            DevShareInfoForPipeManager(

                                share_info?.isShareFromOthers ?: false,
                                limit.deviceId,
                                limit.mac,
                                getShareListJson(device, channelBitmaps),
                                getShareInfoJson(device, channelBitmaps),
                                device.audioPermissionStr
                            )
                        )
                    }
                }
            }
        }
        TPDeviceInfoStorageContext.updateShareInfoForPipeManager(devShareInfoList)
    }

    /**
     * 设置loading状态,并往外广播
     * @param state [LoadingState]当前loading的状态
     * @param code 错误码
     */
    fun setLoadingState(state: LoadingState, code: Int = 0) {
        // The state and code change before the event is posted, so listeners that read
        // getDeviceRepository see the new state.
        loadingState = state
        loadingCode = code
        BaseApplication.instance.busManager.postEvent(state)
    }

    fun clearAccountData() {
        TPDeviceInfoStorageContext.notifyClosePipeManager()
    }

    /**
     * Clears the index list once, then appends entries for each type in order.
     */
    override fun updateDeviceStatuses(playEntranceType: HomeTab, vararg listTypes: Int) {
        devIndexes.clear()
        listTypes.forEach { type ->
            rebuildDevIndexList(type, playEntranceType, false)
        }
    }

    /**
     * Rebuilds the home list from the cloud groups, keeping "MY_FAMILY" first.
     */
    @SuppressLint("NewApi")
    fun updateHomeList(homeGroups: List<HomeGroup>, isUpdated: Boolean, useNewDeviceNumber: Boolean) {
        // Each MY_FAMILY home is moved to the front, so if there are several, the last one ends up
        // first.
        synchronized(homeList) {
            val oldHomes = ArrayList(homeList)
            homeList.clear()
            for (group in homeGroups) {
                val bean = HomeBean(group.groupId, group.groupTag.name, group.identity,
                    group.groupTag.deviceNumber, group.groupTag.roomNumber, isUpdated)
                if (!useNewDeviceNumber) {
                    // Keep the device count already known for this home
                    val oldHome = oldHomes.find { it.groupId == bean.groupId }
                    bean.deviceNumber = if (oldHome != null) oldHome.deviceNumber else bean.deviceNumber
                }
                if (TextUtils.equals(group.identity, "MY_FAMILY")) {
                    homeList.add(0, bean)
                    continue
                }
                homeList.add(bean)
            }
        }
    }

    override fun getDeviceByName(mac: String): DeviceForList? {
        return deviceListMap[getDeviceCloudId()]?.firstOrNull { it.mac == mac }
    }

    override fun requestFirmwareBatchInfo(scope: CoroutineScope, cloudDeviceIDs: List<String>,
                                        callback: ResponseHandler<List<FwListBatchInfoBean>?>) {
        // An empty list returns without calling the callback.
        if (cloudDeviceIDs.isEmpty()) {
            return
        }
        callback.onRequest()
        val deviceIDList = ArrayList(cloudDeviceIDs)
        scope.launch(Dispatchers.IO) {
            FwListBatchFetchCoroutine(deviceIDList, callback).run()
        }
    }

    /**
     * True when the full list holds a smart center control.
     */
    override fun isAnyDeviceOnline(): Boolean {
        return deviceListMap[getDeviceCloudId()]?.firstOrNull { item -> item.isSmartCenterControl() } != null
    }

    override fun isHomePageInitModelFinish(): Boolean {
        return mHomePageInitModelFinish
    }

    override fun isLocalListLoaded(): Boolean {
        return firmwareUpgradeInfo.needShowAutoFwUpgradeDialog
    }

    /**
     * Builds a list item for an IoT device reported by the cloud.
     */
    fun convertToDeviceForList(bean: DeviceListBean): DeviceForList {
        // The numbers match getDeviceIdAt: 21 panel switch, 18 light, 22 relay, 20 light group;
        // other types get -1.
        val deviceType = when (bean.deviceType) {
            "IOT.PANELSWITCH" -> 21
            "IOT.SMARTLIGHT" -> 18
            "IOT.SMARTRELAY" -> 22
            "IOT.LIGHTGROUP" -> 20
            else -> -1
        }
        val deviceBean = DeviceBean()
        // Only the type, alias, cloud ID (bean.deviceId) and online state come from the bean here;
        // the uuid, host uuid and mac are set below.
        deviceBean.setBaseInfo(0L, deviceType, deviceType, bean.alias, "", "", bean.deviceId, bean.online, true, false, false,
            false, false, false, false, false, false, false, "", false, false, false, false, false, false, true,
            false, false, false, false, false, false, false, 0, "", false, false, false, false, false, false, false,
            false, 0, false, false, false, false, false, false, false, false, false, false, false, false, false,
            false)
        deviceBean.deviceUuid = bean.uuid
        deviceBean.hostUuid = bean.hostUuid
        deviceBean.isSwitchEndUpdate = false
        deviceBean.setSettingInfo("", "", 0, bean.mac, 0, "", "", "")
        return DeviceListItem(deviceBean, 0)
    }

    /**
     * Lists the devices that can still be added to a group: full-list devices not in it, plus NVRs
     * in it that still have channels outside it. Those NVRs are returned as storage copies holding
     * only those channels.
     */
    @SuppressLint("NewApi")
    override fun getDevicesByRoom(groupID: String): List<DeviceForList> {
        val list = ArrayList<DeviceForList>()
        synchronized(deviceListMap) {
            val deviceDp = deviceListMap[getDeviceCloudId()]
            val deviceCpy = deviceListMap[groupID]
            deviceDp?.forEach { device ->
                val cpyDevice = deviceCpy?.find { it.getDevID() == device.getDevID() && it.deviceUuid == device.deviceUuid }
                if (cpyDevice != null) {
                    if (device.isNVR()) {
                        val nvrDevice = getDeviceByChannel(device.getCloudDeviceID(), -1, 0)
                        val channelForLists = nvrDevice.getChannelList()
                        val hadChannels = device.getChannelListInGroup(groupID)
                        hadChannels.forEach { had ->
                            channelForLists.removeAll {
                                had.getChannelID() == it.getChannelID()
                            }
                        }
                        // Example: an NVR with channels 0 to 3 that shows 0 and 1 in the group is
                        // returned with 2 and 3; one that shows all four is left out.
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
    override fun requestDeviceBatchUpdate(coroutineScope: CoroutineScope,
                                                 dstGroupIDs: List<String>,
                                                 dstPGroupID: String, srcPGroupID: String,
                                                 callback: ResponseHandler<String>) {
        // With action 2 and no devices, the request carries only the action, both parent ids and
        // an empty deviceIds array. A move into the current home then starts a reload whose
        // callback ignores the result.
        callback.onRequest()
        coroutineScope.launch(Dispatchers.IO) {
            val proResult = transferFamilyRequest(2, dstGroupIDs, dstPGroupID, srcPGroupID, emptyList())
            if (proResult.first == 0 && dstPGroupID == getCurrentUserName()) {
                // Refresh the current home after devices were moved into it
                fetchDeviceCount(true, object : ResponseHandler<Int> {
                    override fun onRequest() {
                    }

                    override fun onResponse(code: Int, response: Int, message: String) {
                    }
                })
            }
            withContext(Dispatchers.Main) {
                if (proResult.first == 0) {
                    callback.onResponse(0, proResult.second, "")
                } else {
                    callback.onResponse(proResult.first, proResult.second, TPNetworkContext.getErrorMessage(proResult.first))
                }
            }
        }
    }

    /**
     * Sets the display type of every device in the group.
     */
    @SuppressLint("NewApi")
    override fun setDeviceIndex(groupID: String, displayType: Int) {
        // Applies the display type to each device's cloud info for the group.
        synchronized(deviceListMap) {
            deviceListMap[groupID]?.forEach {
                it.getOrCreateCloudInfo(groupID).displayType = displayType
            }
        }
        // Discovered devices get the display type only when the group is the one under
        // getDeviceCloudId(). They are locked separately from deviceListMap.
        if (groupID == getDeviceCloudId()) {
            synchronized(discoverDeviceList) {
                discoverDeviceList.forEach {
                    it.getLocalInfo().displayType = displayType
                }
            }
        }
    }

    /**
     * Four preset scenes with orders 1 to 4.
     */
    fun defaultLightScenes(): List<LightSceneBean> {
        return mutableListOf(
            LightSceneBean("Comfort", "舒适", 1, 0),
            LightSceneBean("Warm", "温馨", 2, 0),
            LightSceneBean("Bright", "明亮", 3, 0),
            LightSceneBean("Romantic", "浪漫", 4, 0)
        )
    }

    /**
     * Checks the discover list first, then the full list; true on the first device with that
     * numeric ID.
     */
    fun hasDeviceById(devId: Long): Boolean {
        if (discoverDeviceList.any { it.deviceID == devId }) {
            return true
        }
        deviceListMap[getDeviceCloudId()]?.run {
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
            val errorCode = TPDeviceInfoStorageContext.reqGetChannelInfo(devID, type)
            withContext(Dispatchers.Main) {
                if (errorCode == 0) {
                    callback.onFinish(errorCode)
                } else {
                    callback.onFinish(errorCode)
                }
            }
        }
    }

    /**
     * Runs on a new scope with its own SupervisorJob, so resetDeviceList does not cancel it; any
     * exception is reported as -1 on the main thread.
     */
    override fun sortGroupOrder(groupOrderList: Map<String, GroupOrderTag>, groupID: String,
                                  requestCallback: ResponseHandler<String>?) {
        requestCallback?.onRequest()
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val handler = CoroutineExceptionHandler { _, _ ->
            scope.launch(Dispatchers.Main) {
                requestCallback?.onResponse(-1, "", "")
            }
        }
        scope.launch(Dispatchers.IO + handler) {
            UpdateGroupOrderCoroutine(groupOrderList, this@DeviceListManagerImpl, requestCallback).run()
        }
    }

    override fun setDevicesInGroup(groupID: String, deviceListBeans: List<DeviceForList>) {
        synchronized(deviceListMap) {
            // The given list is wrapped, not copied, so later changes through either reference
            // show up in the group.
            val syncList = Collections.synchronizedList(deviceListBeans)
            deviceListMap[groupID] = syncList
        }
    }

    /**
     * Returns the NVR's channels visible in the group; a non-NVR or unknown device gives an empty
     * list.
     */
    override fun getChannelList(cloudDeviceID: String, groupID: String): List<ChannelForList> {
        synchronized(deviceListMap) {
            val dev = deviceListMap[getDeviceCloudId()]?.find { it.getCloudDeviceID() == cloudDeviceID }
            if (dev != null) {
                return if (dev.isNVR()) dev.getChannelListInGroup(groupID) else ArrayList()
            }
        }
        return ArrayList()
    }

    /**
     * Counts the IoT devices that are shown on their own: virtual panel switches and
     * smart lights that are not virtual are left out.
     */
    fun countIotDevices(list: List<DeviceListBean>): Int {
        return list.count { bean ->
            val isPhysicalLight = bean.deviceType == "IOT.SMARTLIGHT" && bean.type?.contains("VIR_DEV") != true
            val isVirtualSwitch = bean.deviceType == "IOT.PANELSWITCH" && bean.type?.contains("VIR_DEV") == true
            // Example: a type listed by DeviceTypeConfig with isDissociate null counts; the same
            // type with isDissociate false does not.
            DeviceTypeConfig.getIotDeviceTypes().contains(bean.deviceType) && bean.isDissociate != false
                    && !isPhysicalLight && !isVirtualSwitch
        }
    }

    /**
     * Reads last_video_uuid from the center control and passes the raw response body to the
     * callback; a failure gives "".
     */
    override fun queryDeviceName(uuid: String, callback: (String?) -> Unit) {
        val request = "{\"method\": \"get\", \"uri\": \"/tpds/data/call/info/last_video_uuid\"}"
        RequestExecutor.submit(
            request = { centerControlIpcUuidCoroutine(uuid, request) },
            onSuccess = { response -> callback(response.second) },
            onError = { callback("") }
        )
    }

    /**
     * Replaces the discovered entry with that exact mac by the device storage returns for it with
     * list type 1.
     */
    override fun clearHomeDevices(mac: String) {
        synchronized(discoverDeviceList) {
            val index = discoverDeviceList.indexOfFirst { it.isDiscover && it.mac == mac }
            if (index != -1) {
                discoverDeviceList[index] = getDeviceByChannel(mac, -1, 1)
            }
        }
    }

    override fun updateDeviceInfo(deviceBean: DeviceForList, srcUuid: String, sceneId: String,
                               callback: ResponseHandler<String>?) {
        callback?.onRequest()
        val deviceUuid = deviceBean.deviceUuid
        val request = if (deviceBean.isSmartLightGroup()) {
            """
                {"method": "set", "uri": "/tpds/data/current_scene","option":["force-notify"], "srcUuid": "$srcUuid", "data": $sceneId}
            """.trimIndent()
        } else {
            """
                {"method": "set", "uri": "/tpds/data/light_mode","data": $sceneId}
            """.trimIndent()
        }
        // The device's answer goes to SmartLightStatusCallback, which keeps the scene set and hands
        // the callback the answer's code. A failed request gives code -1 with an empty message.
        RequestExecutor.submit(
            request = { centerControlIpcUuidCoroutine(deviceUuid, request) },
            onSuccess = SmartLightStatusCallback(callback, this, deviceUuid, sceneId),
            onError = { callback?.onResponse(-1, "", "") }
        )
    }

    override fun setGroupList(groupList: List<GroupBean>) {
        synchronized(this.groups) {
            this.groups.clear()
            this.groups.addAll(groupList)
        }
    }

    /**
     * Delivers a result to the callback on the main thread.
     */
    suspend fun <T> ResponseHandler<T>.invoke(type: Int, data: T, errMsg: String) {
        withContext(Dispatchers.Main) {
            this@invoke.onResponse(type, data, errMsg)
        }
    }

    /**
     * The first field takes the bean.deviceId passed by updateDeviceFromBean; the rest comes from
     * the tag and from the bean's offline timestamp.
     */
    fun createDeviceOfCloud(groupID: String, tag: GroupTag4Get, bean: DeviceListBean): DeviceOfCloud {
        return DeviceOfCloud(groupID, tag.displayType, tag.order, bean.offlineTimestamp, tag.channelBitmap)
    }

    /**
     * The job is returned so the caller can cancel the status request.
     */
    override fun requestDeviceStatusFlow(scope: CoroutineScope,
                                         devID: String, channelID: Int,
                                         speakerList: List<String>,
                                         callback: ResponseHandler<List<String>>): Job {
        callback.onRequest()
        return scope.launch(Dispatchers.IO) {
            getSpeakerStatusCoroutine(speakerList, devID, channelID, callback)
        }
    }

    override fun getCurrentDeviceId(): String {
        synchronized(homeList) {
            return homeList.find {
                it.groupId == getCurrentUserName()
            }?.name ?: ""
        }
    }

    override fun getCurrentUserName(): String {
        return accountName
    }

}
