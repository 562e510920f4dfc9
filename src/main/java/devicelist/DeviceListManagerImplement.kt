/*
 * Keeps a single device-list manager that maps list indexes to device type strings, renames
 * network speakers through a background device request, and pushes batched share-info changes to
 * the device info storage layer. State lives in fields of the one instance: device lists keyed by
 * cloud id, group and share maps, speaker data, and loading flags. notifyDevShareInfoUpdated
 * refreshes ShareInfoCache first, then reads deviceListMap or deviceListBeans2 under their own
 * monitors, and sends one batched list at the end. The account listener first resets the list. On
 * login it re-registers account credentials and fetches device counts; on logout it invalidates
 * remote devices and clears share and account data.
 */
package devicelist

import android.annotation.SuppressLint
import devinfo.getLocalInfo
import devinfo.getOrCreateCloudInfo
import app.common.HomeTab
import app.ids2.LoadingState
import app.utils.CommonHelper
import callback.LoadingCallback
import channel.adapter.ShareInfoCache
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DevShareInfoForPipeManager
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerVolumeBean
import com.jaltatia.devmanager.ui.bean.FirmwareUpgradeNotificationInfo
import com.jaltatia.devmanager.ui.bean.ReqSetNetworkSpeakerName
import com.jaltatia.devmanager.ui.bean.ReqSetNetworkSpeakerNameWrapper
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.text.string.uriEncodeFromUTF8
import com.jaltatia.tplibcomm.app.BaseApplication
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uh.v_2
import app.devicelist2.NVRMediaUploadManager
import startup.AppStartupRecorder
import devicelist.callback.OrderUpdateCallback

/**
 * The constructor is private, so the instance can only come from the companion's
 * constructInstance.
 */
class DeviceListManagerImplement private constructor(): DeviceListManager {

    companion object : BaseSingletonCompanion<DeviceListManagerImplement>() {
        override fun constructInstance() = DeviceListManagerImplement()

        /**
         * Returns dev2's local order minus dev1's, so a sort using it puts higher orders first;
         * with dev1 at order 3 and dev2 at order 7 it returns 4, placing dev2 ahead.
         */
        private fun compareDeviceOrder(dev1: DeviceForList, dev2: DeviceForList): Int {
            return getLocalInfo(dev2).getOrder() - getLocalInfo(dev1).getOrder()
        }

        /**
         * Uses the same descending rule, but reads the order from cloud info selected by the
         * entry's key; the key must be a String or the cast throws ClassCastException.
         */
        private fun compareDeviceOrderByKey(entry: MutableMap.MutableEntry<*, *>, dev1: DeviceForList, dev2: DeviceForList): Int {
            return getOrCreateCloudInfo(dev2, entry.key as String).getOrder() - getOrCreateCloudInfo(dev1, entry.key as String).getOrder()
        }

        /**
         * Sorts groups ascending by the natural ordering of their id.
         */
        private fun compareGroupById(v1: GroupBean, v2: GroupBean): Int {
            return v1.id.compareTo(v2.id)
        }

    }

    /**
     * Volatile, so a scope assigned on one thread is seen by other threads without locking.
     */
    @Volatile
    private var coroutineScope: CoroutineScope? = null
    private var isHomeLoaded = false
    private var initialized = false
    private var dataLoaded = false
    private var ready = false
    private var dirty = false
    /**
     * Cleared at the start of updateDeviceStatuses, before rebuildDevIndexList runs for each
     * requested list type.
     */
    private val devIndexes = ArrayList<DevIndex>()
    private val pendingDevIndexList = ArrayList<DevIndex>()

    private lateinit var loginListener: OrderUpdateCallback
    private lateinit var lock: Any
    private lateinit var channelEnabledMap: HashMap<Long, Boolean>

    /**
     * Starts as NO_LOADING with code 0 until setLoadingState records a new pair.
     */
    private var loadingState = LoadingState.NO_LOADING
    private var loadingCode = 0

    private lateinit var callbackMap: Map<String, List<Job>>


    /**
     * Indexes without a branch (2, 7, 8, 10, 11, 13, 16, 17, negatives, anything above 26) fall
     * back to the IPC type, as index 0 does; 14 and 15 both give "SMBROUTER".
     */
    override fun getDeviceIdAt(index: Int): String {
        val type: String = when (index) {
            0 -> CommonHelper.getDevTypeIpcStr()
            1 -> CommonHelper.getDevTypeNvrStr()
            3 -> "CAMERADISPLAYER"
            4 -> "DOORBELLCAMERA"
            5 -> CommonHelper.getDevTypeSolarControllerStr()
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
            else -> CommonHelper.getDevTypeIpcStr()
        }
        return type
    }

    @SuppressLint("NewApi")
    override fun devReqSetNetworkSpeakerName(
        scope: CoroutineScope,
        devID: String,
        speakerId: String,
        channelID: Int,
        name: String,
        callback: LoadingCallback
    ) {
        // Called on the caller's thread before the coroutine starts, so progress shows at once.
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            // If no speaker matches, a fresh default bean carrying only the new name is sent; if
            // several match, the last one wins because the loop never stops early.
            var newNetworkSpeakerInfo = NetworkSpeakerInfoBean()
            for (value in speakerInfos) {
                if (value.id == speakerId) {
                    newNetworkSpeakerInfo = value
                }
            }
            // When a match was found, this writes to the bean object held in speakerInfos, so the
            // stored entry gets the URI-encoded name too.
            newNetworkSpeakerInfo.name = name.uriEncodeFromUTF8()
            val req =
                ReqSetNetworkSpeakerName(ReqSetNetworkSpeakerNameWrapper(newNetworkSpeakerInfo))
            // The request runs on the IO dispatcher; its error value is handed back on Main so the
            // callback can update UI.
            val sdkResult =
                TPDeviceInfoStorageContext.sendDeviceRequest(devID, -1, channelID, req, false)
            withContext(Dispatchers.Main) {
                callback.onFinish(sdkResult.error)
            }
        }
    }

    @SuppressLint("NewApi")
    override fun notifyDevShareInfoUpdated(needChannel: Boolean) {
        // Refreshed first so every findShareInfo lookup below reads current share data.
        ShareInfoCache.refresh()
        val devShareInfoList = ArrayList<DevShareInfoForPipeManager>()
        // Serializes this pass with any other block synchronized on deviceListMap, keeping each
        // device's and its channels' updates together.
        synchronized(deviceListMap) {
            // Only the list stored under getDeviceCloudId() is visited; if that key is absent, no
            // device is updated.
            deviceListMap[getDeviceCloudId()]?.forEach dev@{ dev: DeviceForList ->
                if (dev.isVirtualDevice) {
                    // Virtual devices are skipped entirely: neither their own share info nor their
                    // channels' is updated.
                    return@dev
                }
                val shareInfo = ShareInfoCache.findShareInfo(
                    dev.cloudDeviceID,
                    dev.channelID,
                    dev.isNVR || dev.isSupportMultiSensor
                )
                dev.shareInfo = shareInfo
                //notify pipemanager that share list updated
                if (needChannel) {
                    // In this mode entries come from the device objects themselves, with an empty
                    // channel bitmap passed to both JSON builders.
                    devShareInfoList.add(
                        DevShareInfoForPipeManager(
                            shareInfo?.isShareFromOthers ?: false,
                            dev.cloudDeviceID,
                            dev.mac,
                            getShareListJson(dev, ""),
                            getShareInfoJson(dev, ""),
                            dev.audioPermissionStr
                        )
                    )
                }
                // Channels use their own cloud id and channel id, but the parent device's NVR or
                // multi-sensor flag.
                dev.channelList.forEach { chan: ChannelForList ->
                    chan.shareInfo = ShareInfoCache.findShareInfo(
                        chan.deviceCloudID,
                        chan.channelID,
                        dev.isNVR || dev.isSupportMultiSensor
                    )
                }
            }
        }
        // Without needChannel, entries come from deviceListBeans2 instead; beans whose type
        // contains DEV_GROUP or VIR_DEV are skipped, and a null type counts as neither, so such
        // beans are included.
        if (!needChannel) {
            // deviceListBeans2 is lateinit, so it must be assigned before this branch runs, or the
            // access throws.
            synchronized(deviceListBeans2) {
                deviceListBeans2.forEach { limit ->
                    if (limit.type?.contains("DEV_GROUP") != true && limit.type?.contains(
                            "VIR_DEV"
                        ) != true) {
                        val device = getDeviceByChannel(limit.deviceId, -1, 0)
                        //notify pipe manager that share info updated
                        val channelBitmaps = v_2.O(limit.devTag.group)?.channelBitmap ?: ""
                        val share_info = ShareInfoCache.findShareInfo(
                            device.cloudDeviceID,
                            device.channelID,
                            device.isNVR || device.isSupportMultiSensor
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
        // Sent as one call with the whole batch, which may be empty if nothing qualified.
        TPDeviceInfoStorageContext.notifyDevShareInfoChanged(devShareInfoList)
    }

    /**
     * 设置loading状态,并往外广播
     * @param state [LoadingState]当前loading的状态
     * @param code 错误码
     */
    private fun setLoadingState(state: LoadingState, code: Int = 0) {
        // Fields are set before the event is posted, so a subscriber that queries the manager on
        // receipt sees the new state and code.
        loadingState = state
        loadingCode = code
        BaseApplication.ins().busManager.postEvent(state)
    }
    override fun clearAccountData() {
        TPDeviceInfoStorageContext.notifyClosePipeManager()
    }

    /**
     * Declared inner so it can call the manager's own members directly.
     */
    inner class AccountChangeListener : OrderUpdateCallback {
        override fun onAccountChanged(isLogin: Boolean, account: String, token: String) {
            // Runs for both login and logout, before the branch.
            resetDeviceList()
            if (isLogin) {
                onUserChanged(account)
                AppStartupRecorder.resetAppStartup()
                setAccountId(getAccountId())
                setAccountToken(getCloudToken())
                ServiceLocator.accessDevInfoServiceForList()
                    .onLogin(6)
                fetchDeviceCount(true, null)
            } else {
                // On logout: remote devices are marked invalid, the local list is reloaded, the
                // share cache is emptied, the pipe manager is closed, and NVR upload tasks are
                // reset.
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                requestLocalDeviceList(getScope(), true)
                ShareInfoCache.clearCache()
                clearAccountData()
                NVRMediaUploadManager.resetRunningTasks()
            }
        }
    }

    override fun updateDeviceStatuses(playEntranceType: HomeTab, vararg listTypes: Int) {
        // With no listTypes passed, the index list is simply left empty.
        devIndexes.clear()
        listTypes.forEach { type ->
            rebuildDevIndexList(type, playEntranceType, false)
        }
    }

    internal lateinit var deviceList: MutableList<DeviceForList>
    private lateinit var homeList: MutableList<HomeBean>
    private lateinit var groups: MutableList<GroupBean>
    /**
     * Created eagerly, unlike most maps here, so notifyDevShareInfoUpdated can lock and read it
     * before any load has happened.
     */
    private var deviceListMap: ConcurrentHashMap<String, MutableList<DeviceForList>> = ConcurrentHashMap()
    internal lateinit var sharedDevicesByGroup: ConcurrentHashMap<String, MutableList<DeviceForList>>
    internal lateinit var cloudDevicesByKey: ConcurrentHashMap<String, MutableList<DeviceForList>>
    lateinit var channelIdListMap: ConcurrentHashMap<String, List<String>>
    private lateinit var lightSceneMap: ConcurrentHashMap<String, List<LightSceneBean>>
    private lateinit var groupNameMap: ConcurrentHashMap<String, String>
    private lateinit var deviceListBeans: ArrayList<DeviceListBean>
    /**
     * Starts as an empty list, so a rename before any load finds no match and sends a default
     * bean.
     */
    private var speakerInfos: MutableList<NetworkSpeakerInfoBean> = ArrayList()
    private lateinit var speakerVolumes: MutableList<NetworkSpeakerVolumeBean>
    private lateinit var deviceSharedMap: ConcurrentHashMap<String, Boolean>
    private lateinit var deviceListByGroupTemp: ConcurrentHashMap<String, MutableList<DeviceForList>>
    lateinit var deviceListBeans2: MutableList<DeviceListBean>
    private lateinit var discoverDeviceList: MutableList<DeviceForList>
    private lateinit var firmwareUpgradeInfo: FirmwareUpgradeNotificationInfo

    private lateinit var cachedDevices: List<DeviceForList>

    internal var accountName: String? = null
    private var curDefaultGroupId: String? = null
    private var accountToken: String? = null

}
