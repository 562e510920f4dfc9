package devicelist

import android.annotation.SuppressLint
import app.common.HomeTab
import app.devicelist.clearVisibleChannelCache
import app.devicelist.getChannelListInGroup
import app.devicelist.getGroupIdList
import app.devicelist.refreshRobotBasicState
import app.devicelist.refreshSolarBattery
import app.devicelist2.NVRMediaUploadManager
import callback.LoadingCallback
import channel.adapter.ShareInfoCache
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devmanager.ui.bean.FirmwareUpgradeNotificationInfo
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.tplibcomm.bean.DeviceForMeshAdding
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfoForMeshAdding
import com.jaltatia.tplibcomm.bean.RouterMeshDiscoverDevice
import devicelist.callback.OrderUpdateCallback
import java.util.Collections
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.range.e_2
import startup.AppStartupRecorder

@Suppress("LateinitUsage")
internal class DeviceListManagerImpl : DeviceListManager {

    private val devIndexes = ArrayList<DevIndex>()

    /**
     * lateinit: reading before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var groups: MutableList<GroupBean>
    private lateinit var deviceListMap: ConcurrentHashMap<String, MutableList<DeviceForList>>

    /**
     * Also used as a lock object; cross-thread access should synchronize on this same instance.
     */
    private lateinit var discoverDeviceList: MutableList<DeviceForList>

    private lateinit var cachedDevices: MutableList<DeviceForList>

    private lateinit var firmwareUpgradeInfo: FirmwareUpgradeNotificationInfo

    private fun mergeMeshDiscoverDevice(
        index: Int,
        meshDiscoverDevice: RouterMeshDiscoverDevice,
        deviceForMeshAdding: DeviceForMeshAdding
    ) {
        discoverDeviceList[index].apply {
            isMeshDiscover = true
            // Values already on the device take priority; the mesh data only fills empty fields.
            if (model.isEmpty()) {
                model = meshDiscoverDevice.modelName
            }
            if (ssid.isEmpty()) {
                // Strips "-" or ":" separators and keeps what follows the 8th character, e.g.
                // "aa-bb-cc-dd-ee-ff" becomes "EEFF". Fewer than 8 characters left after stripping
                // throws. Locale.US keeps the case mapping the same on every device locale.
                val mac = meshDiscoverDevice.mac.replace("[-:]".toRegex(), "").substring(8)
                    .uppercase(Locale.US)
                // Type codes not listed fall back to the same "ACME_" prefix as type 1.
                ssid = when (meshDiscoverDevice.type) {
                    5 -> "ACME_IPC$mac"
                    24 -> "ACME_IPC_$mac"
                    1 -> "ACME_$mac"
                    60 -> "ACME_SL$mac"
                    49, 56 -> "ACME_DB_$mac"
                    55 -> "ACME_ROBOT_$mac"
                    else -> "ACME_$mac"
                }
            }
            meshDiscoverDevice.meshUnit.map {
                val routerHostWifiInfoForMeshAddingList = mutableListOf<RouterHostWifiInfoForMeshAdding>()
                it.networkInfoList.map { networkInfo ->
                    RouterHostWifiInfoForMeshAdding(
                        networkInfo.encrypted == 1,
                        networkInfo.ssid,
                        0,
                        "",
                        capAlMac = it.getCapAlMac(),
                        mainRouterDevice = deviceForMeshAdding
                    ).also { wifiInfo ->
                        // -2 while no band is known yet, -1 for band steering or mixed bands
                        var band = if (deviceForMeshAdding.wifiList.any {
                                // An SSID with band steering enabled on the main router starts at
                                // -1, so the per-BSS band check below can't change it.
                                it.bsEnabled && it.enabled && it.ssid == networkInfo.ssid
                            }) {
                            -1
                        } else {
                            -2
                        }
                        // Folds every BSS band into one value. The first band seen fixes it, and
                        // any different band turns it into -1, which then stays. For example,
                        // bands 0,0 give "wlan_host_2g", bands 0,1 give "wlan_bs", and no BSS
                        // entries give "".
                        networkInfo.reInfoList.map {
                            it.bssInfoList.map {
                                when (band) {
                                    -2 -> band = it.band
                                    -1 -> {}
                                    else -> if (band != it.band) {
                                        band = -1
                                    }
                                }
                                // rssi is recomputed from its running value and each BSS entry in
                                // turn.
                                wifiInfo.rssi = e_2.c(wifiInfo.rssi, it.rssi)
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
                // Added per mesh unit, so the SSID filter for later units also sees earlier units'
                // entries.
                meshDiscoverMainRouterWifiList.addAll(routerHostWifiInfoForMeshAddingList)
            }
        }
    }

    /**
     * Both indexes must be inside groups, or swap throws IndexOutOfBoundsException.
     */
    override fun setCacheLimit(fromIndex: Int, toIndex: Int) {
        Collections.swap(groups, fromIndex, toIndex)
    }

    private fun addMatchedDevice(
        groupID: String,
        findedDeviceList: MutableList<DeviceForList>,
        deviceUuid: String,
        devID: String,
        mac: String
    ) {
        // Looks in curDefaultGroupId's list by cloud ID, then UUID, then MAC, and uses only the
        // first step that finds a device. That device gets groupID and goes to the front of
        // findedDeviceList unless an entry with the same cloud ID, UUID and MAC is already there.
        // If nothing matches, or the default group is absent, nothing changes.
        deviceListMap[curDefaultGroupId]?.firstOrNull {
            it.cloudDeviceID == devID
        }?.apply {
            findedDeviceList.firstOrNull {
                it.cloudDeviceID == this.cloudDeviceID && it.deviceUuid == this.deviceUuid && it.mac == this.mac
            } ?: run {
                getGroupIdList(this).add(groupID)
                findedDeviceList.add(0, this)
            }
            return
        }
        deviceListMap[curDefaultGroupId]?.firstOrNull { it.deviceUuid == deviceUuid }?.apply {
            findedDeviceList.firstOrNull {
                it.cloudDeviceID == this.cloudDeviceID && it.deviceUuid == this.deviceUuid && it.mac == this.mac
            } ?: run {
                getGroupIdList(this).add(groupID)
                findedDeviceList.add(0, this)
            }
            return
        }
        deviceListMap[curDefaultGroupId]?.firstOrNull { it.mac == mac }?.apply {
            findedDeviceList.firstOrNull {
                it.cloudDeviceID == this.cloudDeviceID && it.deviceUuid == this.deviceUuid && it.mac == this.mac
            } ?: run {
                getGroupIdList(this).add(groupID)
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
        // Called on the caller's thread before the IO work starts, so loading shows before any
        // result arrives.
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            setSpeakerOfflineMsgPushInfoAction(devID, speakerId, id, isNVR, callback)
        }
    }


    override fun removeDeviceCache(homeGroupId: String) {
        // Stored before the fetch so the count request uses the new home group.
        currentHomeGroupId = homeGroupId
        fetchDeviceCount(true, null)
    }

    @SuppressLint("NewApi")
    private fun rebuildDevIndexList(type: Int, homeTab: HomeTab, isCloudEnabled: Boolean) {
        // Without cloud the index list is not cleared, so new entries are appended to the existing
        // ones.
        if(isCloudEnabled) {
            devIndexes.clear()
        }
        when (type) {
            1 -> {
                when (homeTab) {
                    HomeTab.BatteryDoorbellHome -> {
                        discoverDeviceList.forEach { batteryDoorbell ->
                            addBatteryDoorbell(devIndexes = devIndexes, appDevice = batteryDoorbell, groupId = "")
                        }
                    }
                    HomeTab.RobotHome -> {
                        // Cached robots come before discovered ones in the resulting order.
                        val devicesInScenes = mutableListOf<DeviceForList>()
                        devicesInScenes.addAll(cachedDevices)
                        devicesInScenes.addAll(discoverDeviceList)
                        devicesInScenes.forEach { robot ->
                            addRobotDevIndex(
                                devIndexes = devIndexes,
                                appDevice = robot,
                                groupId = ""
                            )
                        }
                    }
                    else -> {
                        // The Mine tab indexes cachedDevices and every other tab indexes
                        // discoverDeviceList. The chosen list itself is the lock.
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
                // Locks deviceListMap, then groups. Other code holding both must take them in this
                // order to avoid deadlock. Output follows the order of groups, and a group with no
                // entry in the map adds nothing.
                synchronized(deviceListMap) {
                    synchronized(groups) {
                        groups.forEach { groupBean ->
                            deviceListMap[groupBean.id]?.forEach { device ->
                                when (homeTab) {
                                    HomeTab.Home -> {
                                        addPreviewDevIndexes(
                                            devIndexes = devIndexes,
                                            appDevice = device,
                                            groupId = groupBean.id
                                        )
                                    }
                                    HomeTab.BatteryDoorbellHome -> {
                                        addBatteryDoorbell(
                                            devIndexes = devIndexes,
                                            appDevice = device,
                                            groupId = groupBean.id
                                        )
                                    }
                                    HomeTab.SmartLockHome -> {
                                        addSmartLockIndex(
                                            devIndexes = devIndexes,
                                            appDevice = device,
                                            groupId = groupBean.id
                                        )
                                    }
                                    HomeTab.RobotHome -> {
                                        addRobotDevIndex(
                                            devIndexes = devIndexes,
                                            appDevice = device,
                                            groupId = groupBean.id
                                        )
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

    private fun removeDevicesFromList(
        groupID: String,
        list: MutableList<DeviceForList>,
        updateList: List<DeviceForList>
    ) {
        // Only devices whose cloud ID is in updateList are touched. A non-NVR device loses groupID
        // and is removed outright. An NVR first loses the listed channels and is removed only when
        // no channels are left in this group.
        with(list.iterator()) {
            while (hasNext()) {
                val device = next()
                val updateDevice = updateList.firstOrNull {
                    it.cloudDeviceID == device.cloudDeviceID
                }
                if (updateDevice == null) {
                    continue
                }
                if (updateDevice.isNVR) {
                    clearVisibleChannelCache(device, groupID)

                    val updateChannelList = updateDevice.channelList
                    val channelList = getChannelListInGroup(device, groupID)
                    with(channelList.iterator()) {
                        while (hasNext()) {
                            val channel = next()
                            updateChannelList.firstOrNull {
                                it.channelID == channel.channelID
                            }?.let {
                                channelList.remove(channel)
                            }
                        }
                    }
                    if (channelList.isEmpty()) {
                        val groupIdList = getGroupIdList(device)
                        val index = groupIdList.indexOf(groupID)
                        if (index != -1) {
                            groupIdList.removeAt(index)
                        }
                        // Removing through the iterator lets the loop go on over the remaining
                        // devices.
                        remove()
                    }
                } else {
                    val groupIdList = getGroupIdList(device)
                    val index = groupIdList.indexOf(groupID)
                    if (index != -1) {
                        groupIdList.removeAt(index)
                    }
                    remove()
                }
            }
        }
    }

    @SuppressLint("NewApi")
    override fun setDeviceSortMode(sortMode: Int) {
        when (sortMode) {
            0 -> {
                synchronized(deviceListMap) {
                    // Refreshed before the loop so every device's share info below comes from
                    // current cache data.
                    ShareInfoCache.refresh()
                    deviceListMap[curDefaultGroupId]?.let {
                        it.forEach { device ->
                            ServiceLocator.accessDevInfoServiceForList().updateDeviceStatus(device, sortMode)
                            replaceChannelInLists(device)
                            device.shareInfo =
                                ShareInfoCache.findShareInfo(device.cloudDeviceID, device.channelID, device.isNVR || device.isSupportMultiSensor)
                            refreshSolarBattery(device)
                            refreshRobotBasicState(device)
                        }
                    }
                }
            }
            // Local lists have no group, so channel caches are cleared with groupId "". Each list
            // is locked on its own, never both at once.
            1 -> {
                synchronized(discoverDeviceList){
                    discoverDeviceList.forEach {
                        ServiceLocator.accessDevInfoServiceForList().updateDeviceStatus(it, sortMode)
                        clearVisibleChannelCache(it, "")
                        refreshSolarBattery(it)
                        refreshRobotBasicState(it)
                    }
                }
                synchronized(cachedDevices) {
                    cachedDevices.forEach {
                        ServiceLocator.accessDevInfoServiceForList().updateDeviceStatus(it, sortMode)
                        clearVisibleChannelCache(it, "")
                        refreshSolarBattery(it)
                        refreshRobotBasicState(it)
                    }
                }
            }
        }
    }


    override fun isSyncInProgress() : Boolean {
        return isReady2()
    }

    @SuppressLint("NewApi")
    override fun getDevicesByOwner(groupID: String): List<DeviceForList> {
        synchronized(deviceListMap) {
            val list = deviceListMap[groupID]
            val result = mutableListOf<DeviceForList>()
            list?.forEach { device ->
                if (device.isNVR) {
                    // NVRs are returned as the channel lookup result, with its channel list
                    // replaced by the channels visible in groupID.
                    val channelInfo = getDeviceByChannel(device.cloudDeviceID, -1, 0)
                    val resultChannelList = channelInfo.channelList
                    resultChannelList.clear()
                    resultChannelList.addAll(getChannelListInGroup(device, groupID))
                    result.add(channelInfo)
                } else {
                    result.add(device)
                }
            }
            return result
        }
    }

    private fun removeMatchingDevices(
        findedDevices: MutableList<DeviceForList>,
        keyList: MutableList<String>
    ) {
        with(findedDevices.iterator()) {
            while (this.hasNext()) {
                val finded = this.next()
                run {
                    // The predicate also prunes main-router wifi entries whose device MAC
                    // (ignoring case) or ID equals the key. Pruning stops at the first matching
                    // key. Example: keys ["A","B"] with router entries for A and B. Key A removes
                    // entry A, key B removes entry B, and the now empty list makes the device
                    // match and be removed.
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
                        finded.devID.equals(target, true) ||
                                finded.cloudDeviceID == target ||
                                finded.isMeshDiscover && finded.meshDiscoverMainRouterWifiList.isEmpty()
                    }
                    if (targetIndex != -1) {
                        remove()
                    }
                }
            }
        }
    }


    inner class AccountChangeListener : OrderUpdateCallback {

        /**
         * The list is reset before either branch repopulates it. With cloud, account ID and token
         * are cached before the list load and count fetch. Without cloud, remote devices are
         * marked invalid before the local list is requested, and share info, account data and NVR
         * upload tasks are cleared after that.
         */
        override fun onAccountChanged(isCloudEnabled: Boolean, account: String, token: String) {
            resetDeviceList()
            if (isCloudEnabled) {
                onUserChanged(account)
                AppStartupRecorder.onAccountLogin()
                cloudAccountId = getAccountId()
                cloudToken = getCloudToken()
                ServiceLocator.accessDevInfoServiceForList().loadDeviceList(6)
                fetchDeviceCount(true, null)
            } else {
                TPDeviceInfoStorageContext.setRemoteDevicesInvalid()
                requestLocalDeviceList(getCoroutineScope(this@DeviceListManagerImpl), true)
                ShareInfoCache.clearCache()
                this@DeviceListManagerImpl.clearAccountData()
                NVRMediaUploadManager.resetRunningTasks();
            }
        }
    }

}
