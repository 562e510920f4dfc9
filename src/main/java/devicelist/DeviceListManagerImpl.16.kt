package devicelist

import android.annotation.SuppressLint
import deviceutil.clearVisibleChannelCache
import deviceutil.getChannelListInGroup
import deviceutil.getGroupIdList
import app.common.HomeTab
import app.devicelist2.NVRMediaUploadManager
import app.ids2.LoadingState
import channel.adapter.ShareInfoCache
import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.HomeGroup
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerVolumeBean
import com.jaltatia.devmanager.ui.bean.FirmwareUpgradeNotificationInfo
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.log.TPLog
import com.jaltatia.manager.BaseSingletonCompanion
import devicelist.callback.OrderUpdateCallback
import java.io.File
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import pi.h_2
import kotlinx.coroutines.CoroutineScope as l0_2
import pi.m0_2
import pi.u1_2
import pi.z0_2
import startup.AppStartupRecorder

class DeviceListManagerImpl private constructor() : DeviceListManager {
    private var ready = false
    private var dirty = false
    private val devIndexes = ArrayList<DevIndex>()


    private var loadingState = LoadingState.NO_LOADING

    private val groups: MutableList<GroupBean> = Collections.synchronizedList(ArrayList())
    private val deviceList: MutableList<DeviceForList> = Collections.synchronizedList(ArrayList())
    private val homeList: MutableList<HomeBean> = Collections.synchronizedList(ArrayList())

    private val deviceListMap = ConcurrentHashMap<String, MutableList<DeviceForList>>()
    private val sharedDevicesByGroup = ConcurrentHashMap<String, MutableList<DeviceForList>>()
    private val cloudDevicesByKey =
        ConcurrentHashMap<String, MutableList<DeviceForList>>() // 云设备

    private val channelIdListMap = ConcurrentHashMap<String, MutableList<String>>()

    private val lightSceneMap = ConcurrentHashMap<String, MutableList<LightSceneBean>>()
    private val groupNameMap = ConcurrentHashMap<String, String>()     //设备uuid->组信息
    private val deviceListBeans = ArrayList<DeviceListBean>()

    private val speakerInfos: MutableList<NetworkSpeakerInfoBean> = ArrayList()
    private val speakerVolumes: MutableList<NetworkSpeakerVolumeBean> = ArrayList()

    private val deviceSharedMap = ConcurrentHashMap<String, Boolean>()
    private val deviceListByGroupTemp =
        ConcurrentHashMap<String, MutableList<DeviceForList>>()

    private val deviceListBeans2: MutableList<DeviceListBean> =
        Collections.synchronizedList(ArrayList())

    private val discoverDeviceList: MutableList<DeviceForList> =
        Collections.synchronizedList(ArrayList())
    private val cachedDevices: MutableList<DeviceForList> =
        Collections.synchronizedList(ArrayList())
    private val firmwareUpgradeInfo = FirmwareUpgradeNotificationInfo()
    private var accountName = ""
    private var curDefaultGroupId = "0"
    private var accountToken: String = "0"
    private val loginListener: OrderUpdateCallback = AccountChangeListener()
    private val lock = Any()
    private val channelEnabledMap = HashMap<Long, Boolean>()
    private val callbackMap: MutableMap<String, MutableList<u1_2>> = LinkedHashMap()

    inner class AccountChangeListener : OrderUpdateCallback {
        override fun onLoginStatusChanged(isLogON: Boolean, account: String, token: String) {
            // The list is reset on both login and logout, so no data from the previous account
            // survives either branch.
            resetDeviceList()
            if (isLogON) {
                onUserChanged(account)
                AppStartupRecorder.resetAppStartup()
                setAccountId(getAccountId())
                setAccountToken(getCloudToken())
                accessDevInfoServiceForList().updateDeviceList(6)
                fetchDeviceCount(true, null)
            } else {
                // On logout the remote entries are marked invalid and the local defaults are
                // requested before the account data is cleared.
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                this@DeviceListManagerImpl.requestLocalDeviceListDefaults(coroutineScope, true)
                ShareInfoCache.clearCache()
                clearAccountData()
                NVRMediaUploadManager.resetRunningTasks()
            }
        }
    }

    /**
     * @Description: 更新所有分组上的设备
     */
    private fun updateAllGroupDevices(deviceListTemp: List<DeviceForList>) {
        // Lock order is deviceListMap, then groups. Keep that order anywhere both are held at
        // once.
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
        // A synchronized list must be locked by hand while it is copied. The copy lets callers
        // iterate without holding the lock.
        synchronized(discoverDeviceList) {
            return ArrayList(discoverDeviceList)
        }
    }

    override fun subscribeDeviceList(callbackId: Int, playEntranceType: HomeTab) {
        rebuildDevIndexList(callbackId, playEntranceType, true)
    }

    /**
     * @Description: 判断删除分享设备时，是否要同步删除其关联设备
     *      1、如果是分享智能灯组的中心控制，需要同步删除灯组设备
     *      2、如果是分享灯的中心控制，如果还分享灯组，则同步删除灯组设备
     */
    private fun removeDeviceAndDependents(cloudID: String) {
        // A shared smart light found among the cloud devices takes its hosted devices out of every
        // group list. Mac is compared case-insensitively, the cloud id exactly.
        cloudDevicesByKey[getDeviceCloudId()]
            ?.firstOrNull { deviceForList -> deviceForList.mac.equals(cloudID, true) || deviceForList.cloudDeviceID == cloudID }
            ?.takeIf { deviceForList -> deviceForList.isSmartLight }
            ?.apply {
                deviceListMap.forEach { map -> removeByHostUuid(map.value, deviceUuid) }
            }
        // A center control or panel switch also removes its hosted devices from the shared lists,
        // not only from the group lists.
        deviceListMap[getDeviceCloudId()]
            ?.firstOrNull { deviceForList -> deviceForList.mac.equals(cloudID, true) || deviceForList.cloudDeviceID == cloudID }
            ?.takeIf { deviceForList -> deviceForList.isSmartCenterControl || deviceForList.isPanelSwitch }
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
     * Removes every matching device from the list, but takes only the first occurrence of groupId
     * out of each removed device's own group list. Iterator removal keeps the loop valid while
     * deleting.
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
            if (device.cloudDeviceID == id) {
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
        // Short-circuits: uuid is tried only when no cloud id matched, and mac only when neither
        // matched. Here id is the group id and info is the uuid.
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
        val baseDir = File(rootPath)
        // A missing path or a plain file leaves nothing to clean up.
        if (!baseDir.exists() || !baseDir.isDirectory) {
            return
        }

        // listFiles() can return null, so the safe call stops without deleting anything. Only
        // names containing the account string are considered.
        baseDir.listFiles()
            ?.filter { it.name.contains(accessAccountService().getAccountService()) }
            ?.forEach { file ->
                if (file.name.contains("group_list") || file.name.contains("device_list")) {
                    // A file is kept if its name contains any given home id as a substring. An
                    // empty home list deletes every group and device list file of the account.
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
        accessDevInfoServiceForList().getDevice(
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

    override fun getDeviceRepository(): LoadingState {
        return loadingState
    }

    override fun resetDeviceList() {
        // Loading state and flags are reset before the scope is cancelled and the collections are
        // cleared.
        loadingState = LoadingState.NO_LOADING
        setReady2(false)
        setAutoRefresh(false)
        firmwareUpgradeInfo.clearData()

        m0_2.d(getScope(), null, 1, null)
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


    override fun requestNetworkSpeakerVolume(
        scope: l0_2,
        devID: String,
        index: Int,
        speakerList: List<String>,
        callback: ResponseHandler<List<NetworkSpeakerVolumeBean>>
    ) {
        callback.onRequest()
        h_2.d(
            scope,
            z0_2.b(),
            null,
            {
                // The filter runs under the speakerVolumes lock, and the result is reported with
                // code 0 and an empty message.
                val volumeList = synchronized(speakerVolumes) {
                    speakerVolumes.filter { volume -> speakerList.contains(volume.entryid) }
                }
                notifyRequestResult(callback, 0, volumeList, "")
            },
            2,
            null
        )
    }


    override fun getDeviceListCopy(): List<DeviceForList> {
        val tempList = ArrayList<DeviceForList>()
        deviceList.forEach { dev ->
            val cloudId = dev.cloudDeviceID
            // Entries are taken from the cloud-id group list, not from deviceList. Devices that
            // have no match there are left out of the result.
            deviceListMap[getDeviceCloudId()]?.find { it.cloudDeviceID == cloudId }?.let {
                tempList.add(it)
            }
        }
        return tempList
    }


    private fun updateChannels(
        device: DeviceForList,
        channelBitmap: String?,
        groupId: String
    ) {

        if (channelBitmap != null) {
            // A bitmap whose length differs from maxChannelNumber is rejected before anything is
            // cleared, so the group's current channel list stays as it was.
            if (device.maxChannelNumber != channelBitmap.length) {
                TPLog.e(
                    "devicelist_manager",
                    "MaxChannelNumber not fit ChannelBitmap's length, cloudDeviceID:${device.cloudDeviceID} ${channelBitmap.length}-${device.maxChannelNumber}"
                )
                return
            }
        }

        val allChannels = device.channelList
        val channelList = device.getChannelListInGroup(groupId)
        // The group's list is cleared and its visible-channel cache dropped before refilling, so
        // it never mixes old and new channels.
        channelList.clear()
        device.clearVisibleChannelCache(groupId)

        val maxChannel = device.maxChannelNumber
        // A null bitmap means every channel of the device is visible in this group.
        if (channelBitmap == null) {
            channelList.addAll(allChannels)
        } else {
            for (i in 0 until maxChannel) {
                // Bit for channel i is read from the right end of the bitmap. With maxChannel 4
                // and bitmap "0101", i=0 reads index 3 ('1') and i=2 reads index 1 ('1'), so
                // channels 0 and 2 are visible. Ids with no entry in channelList are skipped.
                if (channelBitmap[maxChannel - 1 - i] == '1') {
                    allChannels.find { it.channelID == i }?.let {
                        channelList.add(it)
                    }
                }
            }
        }

    }


    companion object : BaseSingletonCompanion<DeviceListManagerImpl>() {
        override fun constructInstance(): DeviceListManagerImpl = DeviceListManagerImpl()
    }

}
