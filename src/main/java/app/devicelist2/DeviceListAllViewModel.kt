/*
 * Backs the device list home screen and keeps the state it needs. It runs a short Bluetooth LE
 * scan, edits devices, groups and linkage scenes through the device list manager and service
 * locator, and drives the local add and wake-up flow for a device. Most requests follow one
 * pattern: onRequest calls updateBaseUIState(""), and onResponse calls it with dismissLoading =
 * true, then either shows a toast or posts a result into one of the private LiveData fields that
 * views read through the observe and get methods. The scan fields (scanResults, scanStartTime,
 * scanStopJob) are shared by startBleScan, scanCallback and onCleared, and bluetoothAdapter must
 * be assigned before a scan can start. The local add flow runs retryConnectDevice, then addDevice,
 * then addDeviceByIp or addDeviceByDefaultLogin, with wakeUpDevice as a detour, and reports its
 * outcome as small codes through postErrorCode.
 */
package app.devicelist2

import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.GroupOrderTag
import com.jaltatia.devicelistmanagerexport.bean.OrderUpdate
import com.jaltatia.devmanager.ui.DeviceListServiceImp
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.log.TPLog
import com.jaltatia.storage.SPUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplinkageexportmodule.bean.LinkageSceneInHomeBean
import com.jaltatia.tplinkageexportmodule.bean.OperationSceneActionBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo

import com.melsaro.ipc.R.string as ResourceIds
import app.utils.CommonHelper

import callback.LoadingCallback

import callbacks.ResponseHandler

import deviceadd.DeviceAddConfig
import deviceadd.FinishCallback
import deviceadd.LoadingListener
import deviceadd.ResultCallback

import device4.OnvifDeviceInfo

import devicelist.ServiceLocator
import devicelist.getDeviceListManager

import app.common.HomeTab

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Uses groups, groupsLiveData, loadingLiveData, isRefreshing, isLoading and updateBaseUIState from
 * BaseGroupViewModel. The main thread is assumed wherever a LiveData value is set directly.
 */
class DeviceListAllViewModel : BaseGroupViewModel() {
    /**
     * Read through getProgress and getLayoutMode, so posting 1 switches the layout mode to 2.
     */
    private val progressLiveData = MutableLiveData<Int>()
    /**
     * Carries (bind result code, device) from fetchDeviceIdAndInfo.
     */
    private val deviceResultLiveData = MutableLiveData<kotlin.Pair<Int, DeviceForList>>()
    /**
     * Carries (1 for online or 0 otherwise, device) from checkCloudStorage.
     */
    private val deviceStatusLiveData = MutableLiveData<kotlin.Pair<Int, DeviceForList>>()
    /**
     * Carries (login or reload code, MAC) from addDeivcePreest.
     */
    private val stringResultLiveData = MutableLiveData<kotlin.Pair<Int, String>>()
    /**
     * Outcome of the local add flow: 0 when no device was found or the retries ran out, 1 when the
     * device was added, and 2 or 3 for the specific failure codes matched in
     * addDeviceByDefaultLogin.
     */
    private val errorCodeLiveData = MutableLiveData<Int>()
    private val successLiveData = MutableLiveData<Boolean>()
    /**
     * Carries (device, channel, count or result code) from updateChannelState.
     */
    private val deviceTripleLiveData = MutableLiveData<kotlin.Triple<DeviceForList, Int, Int>>()
    /**
     * Carries (device, channel as passed in, timestamp) from loadFileList.
     */
    private val deviceLongLiveData = MutableLiveData<kotlin.Triple<DeviceForList, Int, Long>>()
    /**
     * Set to true only when the first accepted scan result arrives, so the view can react as soon
     * as anything is found.
     */
    private val loadingLiveData2 = MutableLiveData<Boolean>()
    /**
     * Filled by queryDeviceInfoByMac from a search hit, or built from the device by
     * addDeviceByDefaultLogin if it is still null then.
     */
    var deviceInfo: OnvifDeviceInfo? = null
    var selectedDevice: DeviceForList? = null
    /**
     * Must be set by the caller. While it is null, startBleScan does nothing and stopBleScan has
     * nothing to stop.
     */
    var bluetoothAdapter: BluetoothAdapter? = null
    /**
     * Start time of the current scan, compared by scanCallback against the 5 second limit.
     */
    private var scanStartTime = 0L
    /**
     * Timer job for the current scan. It is cancelled on restart so only the latest scan's timer
     * can stop scanning.
     */
    private var scanStopJob: Job? = null
    var checking: Boolean = false
    var ready: Boolean = false
    var busy: Boolean = false
    var refreshing2: Boolean = false
    /**
     * Starts at "0", the id of the default group that loadGroupList creates when the manager
     * returns no groups.
     */
    var selectedGroupId = "0"
    var enabled: Boolean = true
    var isEmptyVisible: Boolean = false
    /**
     * Accepted scan results, unique by device address, in the order they arrived. Cleared at every
     * scan start.
     */
    val scanResults = ArrayList<ScanResult>()
    /**
     * Also cleared at every scan start. The callback checks it for duplicate addresses before
     * accepting a result.
     */
    val filteredScanResults = ArrayList<ScanResult>()
    fun getLoadingStatus(): LiveData<Boolean> = loadingLiveData2
    /**
     * Starts a low-latency scan that collects matching devices into scanResults for up to 5
     * seconds.
     */
    fun startBleScan() {
        // Runs only when the adapter is set and CommonHelper.isBluetoothReady accepts it.
        // Otherwise the call is silently ignored and earlier results stay in the lists.
        bluetoothAdapter?.takeIf { CommonHelper.isBluetoothReady(it) }?.let {
            scanStartTime = System.currentTimeMillis()
            val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
            // Clearing both lists here means each scan starts fresh, and a restarted scan drops
            // what the previous one found.
            scanResults.clear()
            filteredScanResults.clear()
            try {
                // Any scan already running with this callback is stopped first, so the same
                // callback is never registered twice.
                bluetoothAdapter?.bluetoothLeScanner?.stopScan(scanCallback)
                // An empty ScanFilter matches every advertisement; the real filtering happens in
                // scanCallback.
                bluetoothAdapter?.bluetoothLeScanner?.startScan(listOf(ScanFilter.Builder().build()), settings, scanCallback)
                // Restarting replaces the old timer, so a scan restarted after 3 seconds still
                // runs a full 5 seconds from its own start.
                scanStopJob?.cancel()
                scanStopJob = viewModelScope.launch { delay(5000L); stopBleScan() }
            } catch (e: RuntimeException) {
                TPLog.e(TAG, e.toString())
            }
        }
    }

    /**
     * Stops the scan for this callback. It is called by the timer and by onCleared.
     */
    private fun stopBleScan() {
        try {
            bluetoothAdapter?.bluetoothLeScanner?.stopScan(scanCallback)
        } catch (e: RuntimeException) {
            TPLog.e(TAG, e.toString())
        }
    }

    /**
     * The scan is stopped explicitly because the system scanner keeps the callback registered
     * beyond the ViewModel. The timer job ends with viewModelScope on its own.
     */
    override fun onCleared() {
        super.onCleared()
        stopBleScan()
    }

    /**
     * Filters each advertisement and adds new matches to scanResults. It runs on the thread the
     * scanner delivers callbacks on.
     */
    private var scanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // Results that arrive after Bluetooth stopped being ready are dropped.
            if (bluetoothAdapter?.let { CommonHelper.isBluetoothReady(it) } != true) return
            try {
                // A timer stops the scan after 5 seconds. The limit is also checked here, so the
                // scan stops on the first result delivered after that limit.
                if (System.currentTimeMillis() - scanStartTime > 5000L) bluetoothAdapter?.bluetoothLeScanner?.stopScan(this)
                val device = result.device ?: return
                val name = device.name
                // Devices that advertise no name are never collected.
                if (name.isNullOrEmpty()) return
                // Only the first value in the service data map's iteration order is examined.
                // Results with no service data are skipped.
                result.scanRecord?.serviceData?.values?.toList()?.getOrNull(0)?.let {
                    // Comma-joined MAC list written by addUnsupportedBluetoothMac. It is read for
                    // each result, so entries added during a scan take effect at once.
                    val supportNotMacInfo = SPUtils.getString(BaseApplication.BASEINSTANCE, "bluetooth_add_not_support_mac_info", "")
                    var shouldAdd = false
                    // service data has to start with the bytes 'T', 'P'
                    if (it.size >= 2 && it[0] == 'T'.code.toByte() && it[1] == 'P'.code.toByte()) {
                        // A result is accepted only if its address is in neither list and is not
                        // found in the exclusion string. That check is a substring match on the
                        // stored text.
                        val currentAddress = result.device.address
                        if (scanResults.none { res -> res.device.address == result.device.address }
                            && !supportNotMacInfo.contains(currentAddress)
                            && filteredScanResults.none { res -> res.device.address == result.device.address }) shouldAdd = true
                    }
                    if (shouldAdd) {
                        scanResults.add(result)
                        // True is posted only on the move from 0 to 1 result, not for every
                        // addition.
                        if (scanResults.size == 1) loadingLiveData2.value = true
                    }
                }
            } catch (e: RuntimeException) {
                TPLog.e(TAG, e.toString())
            }
        }
    }

    fun getSuccessLiveData(): LiveData<Boolean> = successLiveData
    /**
     * Passes force to requestDeviceSync. The outcome is a toast only, with no LiveData result.
     */
    fun deleteDevices(deviceList: List<DeviceForList>, force: Boolean) {
        getDeviceListManager().requestDeviceSync(viewModelScope, deviceList, force, object : ResponseHandler<String> {
            override fun onRequest() { updateBaseUIState("") }
            override fun onResponse(code: Int, res: String, error: String) {
                updateBaseUIState(dismissLoading = true)
                if (code == 0) {
                    updateBaseUIState(showToastMsg = BaseApplication.BASEINSTANCE.getString(ResourceIds.operationSuccess))
                } else {
                    updateBaseUIState(showToastMsg = error)
                }
            }
        })
    }

    /**
     * successLiveData is reset to false before the request, so an observer sees a new true only
     * when this request succeeds. The current user id (empty when null) is sent along with the
     * devices.
     */
    fun removeDevicesFromGroup(deviceList: List<DeviceForList>) {
        successLiveData.value = false
        getDeviceListManager().requestDeviceSyncList(viewModelScope, deviceList, getDeviceListManager().getCurrentUserId().orEmpty(), object : ResponseHandler<String> {
            override fun onRequest() { updateBaseUIState("") }
            override fun onResponse(code: Int, res: String, error: String) {
                updateBaseUIState(dismissLoading = true)
                if (code == 0) {
                    updateBaseUIState(showToastMsg = BaseApplication.BASEINSTANCE.getString(ResourceIds.operationSuccess))
                    successLiveData.value = true
                } else {
                    updateBaseUIState(showToastMsg = error)
                }
            }
        })
    }

    /**
     * Appends mac plus a comma unless the stored text already contains it. Example: stored "A,"
     * with mac "B" becomes "A,B,"; calling again with "B" leaves it unchanged and only writes it
     * back.
     */
    fun addUnsupportedBluetoothMac(mac: String) {
        val app = BaseApplication.BASEINSTANCE
        var info = SPUtils.getString(app, "bluetooth_add_not_support_mac_info", "")
        if (!info.contains(mac)) info = "$info$mac,"
        SPUtils.putString(app, "bluetooth_add_not_support_mac_info", info)
    }

    fun observeDeviceResult(owner: LifecycleOwner, observer: Observer<kotlin.Pair<Int, DeviceForList>>) { deviceResultLiveData.observe(owner, observer) }
    fun observeDeviceStatus(owner: LifecycleOwner, observer: Observer<kotlin.Pair<Int, DeviceForList>>) { deviceStatusLiveData.observe(owner, observer) }
    fun observeProgress(owner: LifecycleOwner, observer: Observer<Int>) { progressLiveData.observe(owner, observer) }
    fun observeGroupList(owner: LifecycleOwner, observer: Observer<List<GroupBean>>) { groupsLiveData.observe(owner, observer) }
    /**
     * Progress 1 gives mode 2. Any other value, including never posted (0), gives mode 1.
     */
    fun getLayoutMode(): Int = if (getProgress() == 1) 2 else 1
    /**
     * Returns 0 until postProgress has been called.
     */
    fun getProgress() = progressLiveData.value ?: 0
    fun getDeviceCount() = getDeviceListManager().getDeviceCount()
    fun getResString(resId: Int): String { return BaseApplication.BASEINSTANCE.getString(resId) }
    fun getStringResultLiveData(): LiveData<kotlin.Pair<Int, String>> = stringResultLiveData
    fun getDeviceManager() = getDeviceListManager().getDeviceRepository()
    /**
     * Pushes this ViewModel's groups list into the device list manager.
     */
    fun refreshGroupList() { getDeviceListManager().setGroupList(groups) }
    /**
     * Allowed with two or more devices in the group. For the group whose id equals the current
     * user name, two or more devices in the home of the current cloud id also allow it. Example:
     * that group with 1 device but a home of 3 gives true; any other group with 1 device gives
     * false.
     */
    fun canDeleteGroup(groupId: String): Boolean {
        if (groupId == getDeviceListManager().getCurrentUserName()) return getDeviceListManager().getDevicesInGroup(groupId).size >= 2 || getDeviceListManager().getDevicesByHome(getDeviceListManager().getDeviceCloudId().orEmpty()).size >= 2
        return getDeviceListManager().getDevicesInGroup(groupId).size >= 2
    }

    /**
     * True only for the favourites group when it has at least one home linkage scene.
     */
    fun canEditGroup(groupId: String): Boolean { return isFavoriteGroup(groupId) && hasDevicesInGroup(groupId) }
    /**
     * Looks the id up in groups and compares its identity with "FAVORITES". An unknown id gives
     * false.
     */
    fun isFavoriteGroup(groupId: String): Boolean {
        val it = groups.firstOrNull { bean -> bean.id == groupId }
        return it != null && TextUtils.equals(it.identity, "FAVORITES")
    }

    /**
     * Checks the linkage service's home scenes for the group id. A null or empty list gives false.
     */
    fun hasDevicesInGroup(groupId: String): Boolean { return !ServiceLocator.accessLinkageListService().getHomeLinkageScenes(groupId).isNullOrEmpty() }

    /**
     * The selected tab position is handed to the manager as the device sort mode.
     */
    override fun onTabSelected(position: Int) { getDeviceListManager().setDeviceSortMode(position) }

    // true if a device fit for multi preview has a usable channel or is an IPC
    fun hasPreviewableDevice(): Boolean {
        // Starts from the multi-preview tab's devices and keeps only those that support normal
        // preview and are not doorbells.
        val devices = ServiceLocator.accessDeviceListService().getDevicesByTab(HomeTab.MultiPreview, 0, 1)
            .filter { it.isSupportNormalPreview() && !it.isDoorbellDevice }
        for (device in devices) {
            // && binds tighter than ||, so this reads (NVR and online) or (multi-sensor and
            // channelNum > 0). A device that matches neither branch and is not an IPC is skipped.
            if (device.isNVR() && device.isOnline() || device.isSupportMultiSensor() && device.channelNum > 0) {
                for (channel in device.getChannelList()) {
                    // A channel counts if it is active, or any channel counts on multi-sensor
                    // devices, as long as it is not bound to a doorbell. The first such channel
                    // ends the search.
                    if ((device.isSupportMultiSensor() || channel.isActive()) && !channel.isChannelBindedDoorbellDevice()) return true
                }
            } else if (device.isIPC) {
                return true
            }
        }
        return false
    }

    /**
     * Fetches one device's detail through the manager; the caller's callback gets the response.
     */
    fun requestDeviceById(devID: String, callback: ResponseHandler<String>) {
        getDeviceListManager().fetchDeviceDetail(devID, callback)
    }

    /**
     * Hands the manager both group lists so it can work out and send the differences.
     */
    fun updateGroupList(originList: List<GroupBean>, changedList: List<GroupBean>, callback: ResponseHandler<String>) {
        getDeviceListManager().fetchGroupDiff(originList, changedList, callback)
    }

    /**
     * Delegates to the manager with the given ids and group id; the outcome goes only to the
     * callback.
     */
    fun updateGroupMembers(groupIdList: List<String>, groupId: Int, callback: ResponseHandler<String>) {
        getDeviceListManager().fetchDeviceIdsByGroup(groupIdList, groupId, callback)
    }

    /**
     * Batch update scoped to viewModelScope, so it is tied to this ViewModel's lifetime.
     */
    fun updateGroupDevices(devList: List<DeviceForList>, groupID: String, type: Int, callback: ResponseHandler<String>) {
        getDeviceListManager().batchUpdateDevices(viewModelScope, devList, groupID, type, callback)
    }

    /**
     * Asks the manager for the device count with true as its first argument. addDeivcePreest uses
     * it to reload after a login.
     */
    fun loadDeviceList(callback: ResponseHandler<Int>) {
        getDeviceListManager().fetchDeviceCount(true, callback)
    }

    /**
     * Looks up the stored scene by id first and returns silently, with no loading or toast, when
     * it is not found.
     */
    fun setSceneEnabled(scene: LinkageSceneInHomeBean, enabled: Boolean) {
        val sceneBean = ServiceLocator.accessLinkageListService().getLinkageScene(scene.id) ?: return
        ServiceLocator.accessLinkageListService().setSceneEnabled(getDeviceListManager().getCurrentUserName(), sceneBean.id, enabled, object : ResponseHandler<String> {
            override fun onRequest() { updateBaseUIState("") }
            override fun onResponse(code: Int, res: String, error: String) {
                updateBaseUIState(dismissLoading = true)
                if (code == 0) {
                    updateBaseUIState(showToastMsg = BaseApplication.BASEINSTANCE.getString(ResourceIds.operationSuccess))
                } else {
                    updateBaseUIState(showToastMsg = error)
                }
            }
        })
    }

    /**
     * Sends an "update" action whose room list is the scene's rooms minus the current user id.
     * Example: rooms [a, u, b] with current id u become [a, b].
     */
    fun removeSceneFromGroup(scene: LinkageSceneInHomeBean) {
        val sceneBean = ServiceLocator.accessLinkageListService().getLinkageScene(scene.id) ?: return
        val roomList = mutableListOf<String>()
        sceneBean.sceneRoomOrder.forEach { roomOrder ->
            if (roomOrder.roomId != getDeviceListManager().getCurrentUserId()) roomList.add(roomOrder.roomId)
        }
        val actionBean = OperationSceneActionBean(action = "update", id = sceneBean.id, groupIdList = roomList)
        ServiceLocator.accessLinkageListService().addSceneAction(getDeviceListManager().getCurrentUserName(), actionBean, object : ResponseHandler<String> {
            override fun onRequest() { updateBaseUIState("") }
            override fun onResponse(code: Int, res: String, error: String) {
                updateBaseUIState(dismissLoading = true)
                if (code == 0) {
                    updateBaseUIState(showToastMsg = BaseApplication.BASEINSTANCE.getString(ResourceIds.operationSuccess))
                } else {
                    updateBaseUIState(showToastMsg = error)
                }
            }
        })
    }

    /**
     * Sends an "update" action with the scene's rooms plus the current user id (empty when null)
     * appended. Example: rooms [a] with current id u become [a, u].
     */
    fun addSceneToGroup(scene: LinkageSceneInHomeBean) {
        val sceneBean = ServiceLocator.accessLinkageListService().getLinkageScene(scene.id) ?: return
        val roomList = mutableListOf<String>()
        sceneBean.sceneRoomOrder.forEach { roomOrder -> roomList.add(roomOrder.roomId) }
        roomList.add(getDeviceListManager().getCurrentUserId().orEmpty())
        val actionBean = OperationSceneActionBean(action = "update", id = sceneBean.id, groupIdList = roomList)
        ServiceLocator.accessLinkageListService().addSceneAction(getDeviceListManager().getCurrentUserName(), actionBean, object : ResponseHandler<String> {
            override fun onRequest() { updateBaseUIState("") }
            override fun onResponse(code: Int, res: String, error: String) {
                updateBaseUIState(dismissLoading = true)
                if (code == 0) {
                    updateBaseUIState(showToastMsg = BaseApplication.BASEINSTANCE.getString(ResourceIds.operationSuccess))
                } else {
                    updateBaseUIState(showToastMsg = error)
                }
            }
        })
    }

    /**
     * Same request pattern as the other scene calls, but success shows the delete message.
     */
    fun deleteLinkageScene(sceneId: String) {
        ServiceLocator.accessLinkageListService().deleteScene(sceneId, object : ResponseHandler<String> {
            override fun onRequest() { updateBaseUIState("") }
            override fun onResponse(code: Int, res: String, error: String) {
                updateBaseUIState(dismissLoading = true)
                if (code == 0) {
                    updateBaseUIState(showToastMsg = BaseApplication.BASEINSTANCE.getString(ResourceIds.deleteSuccess))
                } else {
                    updateBaseUIState(showToastMsg = error)
                }
            }
        })
    }

    /**
     * Only fills groups; publishGroupList must be called afterwards for observers to see it. With
     * no groups from the manager, a single default group with id "0" and the resource default name
     * is used.
     */
    fun loadGroupList() {
        val list = ArrayList<GroupBean>()
        val beans = getDeviceListManager().getGroupBeans()
        if (beans.isEmpty()) list.add(GroupBean("0", "CUSTOM", "", getResString(ResourceIds.defaultGroupName), 0, 0, false))
        else list.addAll(beans)
        groups = list
    }

    /**
     * The third element posted is whatever timestamp the response carries, whatever the code is.
     */
    fun loadFileList(deviceForList: DeviceForList, channelId: Int) {
        val listener = object : ResponseHandler<Long> {
            override fun onRequest() { updateBaseUIState("") }
            override fun onResponse(code: Int, res: Long, error: String) {
                updateBaseUIState(dismissLoading = true)
                deviceLongLiveData.value = kotlin.Triple(deviceForList, channelId, res)
            }
        }
        val cloudDeviceId = deviceForList.getCloudDeviceID()
        // Negative channel ids are sent as 0 (for example -1 becomes 0), but the posted Triple
        // keeps the original channelId.
        val realChannelId = maxOf(channelId, 0)
        // Battery doorbells ask a different file list endpoint for their latest timestamp.
        if (deviceForList.isBatteryDoorbell()) {
            ServiceLocator.accessFileListService().reqGetLatestWeldaLorTimestamp(viewModelScope, cloudDeviceId, realChannelId, reqCallback = listener)
        } else {
            ServiceLocator.accessFileListService().reqGetLatestCloudStorageTimestamp(viewModelScope, cloudDeviceId, realChannelId, reqCallback = listener)
        }
    }

    /**
     * Pairs the two lists by cloud device id through the manager. When no pairs come back, no
     * request is sent and callback is never called.
     */
    fun updateDeviceOrder(groupId: String, originList: List<DeviceForList>, changedList: List<DeviceForList>, callback: ResponseHandler<String>?) {
        val sortedList = getDeviceListManager().pairSortedLists(originList, changedList, Comparator { o1, o2 -> o1.getCloudDeviceID().compareTo(o2.getCloudDeviceID()) })
        if (sortedList.isEmpty()) return
        val orderTags = buildGroupOrderTags(sortedList, groupId)
        getDeviceListManager().sortGroupOrder(orderTags, groupId, callback)
    }

    /**
     * Maps each paired device's cloud id to an order tag that names the group and the second
     * device's cloud id. An empty string is used when the pair has no second device.
     */
    fun buildGroupOrderTags(sortedList: List<kotlin.Pair<DeviceForList, DeviceForList?>>, groupId: String): Map<String, GroupOrderTag> {
        val map = HashMap<String, GroupOrderTag>()
        sortedList.forEach { pair ->
            map[pair.first.getCloudDeviceID()] = GroupOrderTag(groupId, OrderUpdate(pair.second?.getCloudDeviceID().orEmpty()))
        }
        return map
    }

    /**
     * Same pairing as updateDeviceOrder, keyed by scene id. With no pairs it returns before
     * saving, and callback is not invoked.
     */
    fun updateSceneOrder(groupId: String, originList: List<LinkageSceneInHomeBean>, changedList: List<LinkageSceneInHomeBean>, callback: ResponseHandler<String>?) {
        val sortedList = getDeviceListManager().pairSortedLists(originList, changedList, Comparator { o1, o2 -> o1.id.compareTo(o2.id) })
        if (sortedList.isEmpty()) return
        val actions = buildSceneActions(sortedList, groupId)
        ServiceLocator.accessLinkageListService().saveSceneActions(getDeviceListManager().getCurrentUserName(), actions, groupId, callback)
    }

    /**
     * Each pair becomes one "updateOrder" action in list order, with afterId set to the second
     * scene's id or null.
     */
    fun buildSceneActions(sortedList: List<kotlin.Pair<LinkageSceneInHomeBean, LinkageSceneInHomeBean?>>, groupId: String): List<OperationSceneActionBean> {
        val actions = ArrayList<OperationSceneActionBean>()
        sortedList.forEach { pair -> actions.add(OperationSceneActionBean(action = "updateOrder", id = pair.first.id, afterId = pair.second?.id, groupId = groupId)) }
        return actions
    }

    /**
     * Publishes the groups last set by loadGroupList or elsewhere.
     */
    fun publishGroupList() { groupsLiveData.value = groups }
    fun refreshDeviceList() { getDeviceListManager().refreshDeviceList() }
    fun getDeviceLongLiveData(): LiveData<kotlin.Triple<DeviceForList, Int, Long>> = deviceLongLiveData
    /**
     * Observes the base class loadingLiveData, not loadingLiveData2.
     */
    fun observeGroupListFinished(owner: LifecycleOwner, observer: Observer<Boolean>) { loadingLiveData.observe(owner, observer) }
    fun postProgress(value: Int) { progressLiveData.value = value }
    fun getErrorCodeLiveData(): LiveData<Int> = errorCodeLiveData
    fun postErrorCode(code: Int) { errorCodeLiveData.value = code }

    /**
     * Fetches channel info for the device first (1 as its second argument). Only on code 0 does it
     * go on to the default-login add. Any other code hides loading and shows the network error
     * text.
     */
    fun wakeUpDevice(device: DeviceForList, ip: String) {
        DeviceListServiceImp.getInstance().fetchChannelInfo(device.getDevID(), 1, object : LoadingCallback {
            override fun onLoading() { updateBaseUIState("") }
            override fun onFinish(code: Int) {
                if (code == 0) {
                    addDeviceByDefaultLogin(device, ip)
                } else {
                    updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(code))
                }
            }
        })
    }

    /**
     * Adds the device at ip on port 80 with a fixed user name and empty credentials, then maps the
     * result code. Two codes post 3, one posts 2, success records device position 1 for the MAC
     * and posts 1, and anything else shows a toast. deviceInfo is filled from the device if still
     * null, so later steps have the MAC, sub type and ip.
     */
    fun addDeviceByDefaultLogin(device: DeviceForList, ip: String) {
        ServiceLocator.accessDeviceAddService().addDeviceWithCredentials(ip, 80, "admin", "", "", device.type, device.getSubType(), 1, 0, object : FinishCallback {
            override fun onFinish(code: Int) {
                updateBaseUIState(dismissLoading = true)
                if (deviceInfo == null) {
                    deviceInfo = OnvifDeviceInfo(device.mac, device.getSubType(), ip, device.type, -1)
                }
                when (code) {
                    -51281,
                    -40401 -> {
                        postErrorCode(3)
                    }
                    -40414 -> {
                        postErrorCode(2)
                    }
                    0 -> {
                        getDeviceListManager().setDevicePosition(device.mac, 1)
                        postErrorCode(1)
                    }
                    else -> {
                        updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
            }

            override fun onLoading() {}
        }, getDeviceListManager().getDeviceCloudId().orEmpty())
    }

    /**
     * time is the number of wake attempts still allowed; at 0 or below it hides loading and posts
     * 0. Data 4 moves on to addDevice. Data -1 on a call with fromHome set searches by MAC
     * instead. Otherwise it waits 2 seconds and retries with time - 1. Example: time 3 with no
     * match gives 3 wake attempts, then posts 0.
     */
    fun retryConnectDevice(device: DeviceForList, ip: String, time: Int, fromHome: Boolean = false) {
        if (time <= 0) {
            updateBaseUIState(dismissLoading = true)
            postErrorCode(0)
            return
        }
        ServiceLocator.accessDeviceAddService().wakeUpLocalDevice(viewModelScope, ip, object : ResultCallback<Int> {
            // Only calls started with fromHome show loading here. The recursive retry does not
            // pass fromHome, so it uses its default of false.
            override fun onLoading() { if (fromHome) updateBaseUIState("") }
            // On error, loading is hidden but no error code is posted.
            override fun onError(code: Int) { updateBaseUIState(dismissLoading = true) }
            override fun onSuccess(data: Int) {
                if (data == 4) {
                    addDevice(device, ip)
                    return
                }
                if (fromHome && data == -1) {
                    queryDeviceInfoByMac(device)
                    return
                }
                // The delay runs off the main thread, and the retry switches back to Main because
                // it posts LiveData values with setValue.
                viewModelScope.launch(Dispatchers.IO) {
                    delay(2000L)
                    withContext(Dispatchers.Main) { retryConnectDevice(device, ip, time - 1) }
                }
            }
        })
    }

    /**
     * Searches by the device MAC (true as its second flag). No hit posts 0. Otherwise the first
     * hit is kept as deviceInfo and 5 wake attempts start against its ip.
     */
    fun queryDeviceInfoByMac(deviceForList: DeviceForList) {
        ServiceLocator.accessDeviceAddService().searchDeviceByMac(viewModelScope, deviceForList.mac, true, object : ResultCallback<ArrayList<OnvifDeviceInfo>> {
            override fun onLoading() { updateBaseUIState("") }
            override fun onError(code: Int) { updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(code)) }
            override fun onSuccess(data: ArrayList<OnvifDeviceInfo>) {
                if (data.isEmpty()) { updateBaseUIState(dismissLoading = true); postErrorCode(0) }
                else { deviceInfo = data[0]; retryConnectDevice(deviceForList, data[0].ip, 5) }
            }
        })
    }

    /**
     * A device whose non-empty MAC matches a type 1 entry already in the manager goes through
     * addDeviceByIp. Every other device, including one with an empty MAC, goes through the default
     * login.
     */
    private fun addDevice(deviceForList: DeviceForList, ip: String) {
        val isAdd = getDeviceListManager().getDevicesByType(1).any {
            deviceForList.mac.isNotEmpty() && TextUtils.equals(deviceForList.mac, it?.mac) }
        if (isAdd) addDeviceByIp(deviceForList, ip) else addDeviceByDefaultLogin(deviceForList, ip)
    }

    /**
     * Adds via discovery with the device id and ip (1 as its mode argument). The three listed
     * codes fall back to wakeUpDevice, success posts 1, and other codes show a toast.
     */
    fun addDeviceByIp(deviceForList: DeviceForList, ip: String) {
        ServiceLocator.accessDeviceAddService().addDeviceFromDiscover(viewModelScope, deviceForList.getDevID(), 1, ip, object : FinishCallback {
            override fun onLoading() {}
            override fun onFinish(code: Int) {
                when (code) {
                    -51281,
                    -40414,
                    -40401 -> {
                        wakeUpDevice(deviceForList, ip)
                    }
                    0 -> {
                        updateBaseUIState(dismissLoading = true)
                        postErrorCode(1)
                    }
                    else -> {
                        updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(code))
                    }
                }
            }
        })
    }

    /**
     * pwd defaults to the account state string. A failed control login posts (code, mac). A
     * successful one reloads the device list and posts (0, mac) only when the reload reports 1.
     */
    fun addDeivcePreest(mac: String, pwd: String = ServiceLocator.accessAccountService().getAccountState(false)) {
        updateBaseUIState("")
        ServiceLocator.accessDeviceSettingService().loginCenterControl(viewModelScope, mac, ServiceLocator.accessAccountService().getAccountName().orEmpty(), pwd) { code ->
            if (code != 0) {
                updateBaseUIState(dismissLoading = true)
                stringResultLiveData.value = kotlin.Pair(code, mac)
            } else {
                loadDeviceList(object : ResponseHandler<Int> {
                    // Sets the base refresh and loading flags and hides the empty view while the
                    // reload runs.
                    override fun onRequest() { isRefreshing = true; isLoading = true; isEmptyVisible = false }
                    override fun onResponse(code: Int, res: Int, error: String) {
                        // A successful reload with a result other than 1 goes through neither
                        // branch, so nothing more is done here.
                        if (code != 0 || res == 1) {
                            updateBaseUIState(dismissLoading = true)
                            if (code != 0) { updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code)) }
                            else {
                                stringResultLiveData.value = kotlin.Pair(code, mac)
                                if (ServiceLocator.accessAccountService().isAccountActive()) {
                                    // When the account is active, the login listener tied to pwd
                                    // is removed after the success result is posted.
                                    ServiceLocator.accessAccountService().removeLoginListener(pwd)
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * Posts 1 when the response value is true and 0 otherwise. The response code is not checked.
     */
    fun checkCloudStorage(deviceForList: DeviceForList) {
        TPDeviceInfoStorageContext.cloudGetDeviceOnlineStatus(viewModelScope, deviceForList.getCloudDeviceID(), object : ResponseHandler<Boolean> {
            override fun onRequest() { updateBaseUIState("") }
            override fun onResponse(code: Int, res: Boolean, error: String) {
                updateBaseUIState(dismissLoading = true)
                if (res) {
                    deviceStatusLiveData.value = kotlin.Pair(1, deviceForList)
                } else {
                    deviceStatusLiveData.value = kotlin.Pair(0, deviceForList)
                }
            }
        })
    }

    /**
     * Queries the device id from the device's own IP and HTTP port with a fixed user name and its
     * stored password.
     */
    fun fetchDeviceIdAndInfo(deviceForList: DeviceForList) {
        ServiceLocator.accessDeviceAddService().queryDeviceId(viewModelScope, deviceForList.IP, deviceForList.httpPort, "admin", deviceForList.password, deviceForList.type, object : LoadingListener {
            override fun onLoading() { updateBaseUIState("") }
        }, object : DeviceAddConfig {
            override fun onBindResult(code: Int, deviceID: String) {
                // On bind code 0, it also requests the cloud storage service list for the new id
                // and channel, then posts (0, device) whatever that response holds. Other codes
                // are posted right away.
                if (code == 0) {
                    ServiceLocator.accessServiceService().cloudReqStorageServiceList(viewModelScope, deviceID, deviceForList.getChannelID(), object : ResponseHandler<CloudStorageServiceInfo?> {
                        override fun onResponse(responseCode: Int, res: CloudStorageServiceInfo?, error: String) {
                            updateBaseUIState(dismissLoading = true)
                            deviceResultLiveData.value = kotlin.Pair(code, deviceForList)
                        }
                    })
                } else {
                    updateBaseUIState(dismissLoading = true)
                    deviceResultLiveData.value = kotlin.Pair(code, deviceForList)
                }
            }
        })
    }

    /**
     * Sends the devices with the current user id (empty when null) to the manager's location
     * request, then shows a toast with the outcome.
     */
    fun updateDeviceRoom(deviceList: List<DeviceForList>) {
        getDeviceListManager().requestDeviceLocation(viewModelScope, deviceList, getDeviceListManager().getCurrentUserId().orEmpty(), object : ResponseHandler<String> {
            override fun onRequest() { updateBaseUIState("") }
            override fun onResponse(code: Int, res: String, error: String) {
                updateBaseUIState(dismissLoading = true)
                if (code == 0) {
                    updateBaseUIState(showToastMsg = BaseApplication.BASEINSTANCE.getString(ResourceIds.operationSuccess))
                } else {
                    updateBaseUIState(showToastMsg = error)
                }
            }
        })
    }

    /**
     * Multi-sensor strict IPC devices reload messages for all their channels and post the returned
     * count, or 0 on failure. Other devices clear unread for the one channel and post the
     * callback's code as the third element.
     */
    fun updateChannelState(deviceForList: DeviceForList, channelId: Int) {
        updateBaseUIState("")
        if (deviceForList.isStrictIPCDevice && deviceForList.isSupportMultiSensor()) {
            ServiceLocator.accessMessageService().loadMessageList(viewModelScope, deviceForList.getCloudDeviceID(), null, null, deviceForList.getChannelList().map { it.getChannelID() }, true, object : ResponseHandler<Int> {
                override fun onResponse(code: Int, res: Int, error: String) {
                    updateBaseUIState(dismissLoading = true)
                    if (code == 0) {
                        deviceTripleLiveData.value = kotlin.Triple(deviceForList, channelId, res)
                    } else {
                        deviceTripleLiveData.value = kotlin.Triple(deviceForList, channelId, 0)
                    }
                }
            })
        } else {
            ServiceLocator.accessMessageService().clearUnread(deviceForList.getCloudDeviceID(), channelId) { code ->
                updateBaseUIState(dismissLoading = true)
                deviceTripleLiveData.value = kotlin.Triple(deviceForList, channelId, code)
            }
        }
    }

    fun getDeviceTripleLiveData(): LiveData<kotlin.Triple<DeviceForList, Int, Int>> = deviceTripleLiveData

    // The home tab's page and guide state, its group's alarm mode and its quick-add requests.
    var mReadOnlyMode = false
    /**
     * These flags are set only through their setters below.
     */
    private var needUpdateGuide = false
    private var needUpdateMultiScreenPreview = false
    private var localListLoaded = false
    private var linkageListMode = false
    val groupAlarmMode = MutableLiveData<Int>()
    val viewPagerRefresh = MutableLiveData<Boolean>()
    val quickAddDeviceEvent = MutableLiveData<Int?>()
    /**
     * Kept in step with groupAlarmMode by updateActiveMode, so getTargetAlarmMode sees the latest
     * mode. Example: current 1 gives 2, and 0 or 2 gives 1.
     */
    private var currentAlarmMode = 0
    fun setNeedUpdateGuide(value: Boolean) { needUpdateGuide = value }
    fun setNeedUpdateMultiScreenPreview(value: Boolean) { needUpdateMultiScreenPreview = value }
    fun setLocalListLoaded(value: Boolean) { localListLoaded = value }
    fun setLinkageListMode(value: Boolean) { linkageListMode = value }
    fun getCurrentAlarmMode() = currentAlarmMode
    /** Alarm modes 1 (all alarms) and 2 (messages only) take turns. */
    fun getTargetAlarmMode() = if (currentAlarmMode == 1) 2 else 1
    fun updateActiveMode(mode: Int) {
        currentAlarmMode = mode
        groupAlarmMode.value = mode
    }
    /**
     * Groups can be selected only outside read-only mode.
     */
    fun isGroupSelectable() = !mReadOnlyMode

    /** The QR code the cloud keeps for the device (without its sub type, which the caller adds). */
    fun queryDeviceName(cloudDeviceId: String, callback: ResponseHandler<String>) {
        ServiceLocator.accessDeviceListService().reqGetDeviceQRCode(cloudDeviceId, callback)
    }

    /** The quick entry's favourite toggle: the devices join or leave the favourites group. */
    fun addDevicesToFavorite(devices: List<DeviceForList>) {
        val favorite = groups.firstOrNull { isFavoriteGroup(it.id) } ?: return
        // The devices are tagged with the favourites group, as a group's members are.
        getDeviceListManager().updateDeviceGroupList(viewModelScope, devices, listOf(favorite.id), object : ResponseHandler<String> {
            override fun onResponse(code: Int, response: String, message: String) {
                // Success sets successLiveData to true without first resetting it, and no loading
                // state is shown or dismissed for this request.
                if (code == 0) successLiveData.value = true else updateBaseUIState(showToastMsg = message)
            }
        })
    }
    /**
     * Sends the same request as removeDevicesFromGroup, so successLiveData goes to false and then
     * to true on success.
     */
    fun removeDevicesFromFavorite(devices: List<DeviceForList>) = removeDevicesFromGroup(devices)
    companion object {
        // Log tag taken from the class's simple name.
        private val TAG = DeviceListAllViewModel::class.java.simpleName
    }
}
