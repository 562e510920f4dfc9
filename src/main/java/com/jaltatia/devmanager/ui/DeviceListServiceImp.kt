/*
 * Implements DeviceListService as one shared instance that holds almost no state of its own. The
 * manager and storage getters look up their targets on every access, so each call reaches whatever
 * instance DeviceListManagerImpl.getInstance and ServiceLocator return at that moment. Its own
 * state is the selected-device list and the home-changed flag, both in memory only. Several
 * members build on others: notifyDeviceAdded goes through refreshDeviceList, requestRemoveDevice
 * through removeDevices, updateGroup through updateGroupDevices, and the hub and router lookups
 * through getPluginDeviceInfoList. Callback members translate replies from the manager, the
 * setting service or the cloud into the caller's handler types.
 */
package com.jaltatia.devmanager.ui

import android.app.Activity
import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.common.HomeTab
import callback.LoadingCallback
import callbacks.ResponseHandler
import channel.adapter.DeviceListItem
import com.jaltatia.deviceinfoliststorage.DeviceBean
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.FwListBatchInfoBean
import com.jaltatia.devicelistmanagerexport.bean.LocalDeviceCacheBean
import com.jaltatia.devicelistmanagerexport.bean.RouterHyfiScanExt
import com.jaltatia.devicelistmanagerexport.service.DeviceListService
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.ipc.bean.TPPluginDeviceInfoExport
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfo
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfoForMeshAdding
import com.jaltatia.tplibcomm.bean.RouterHyfiInfo
import com.jaltatia.devmanager.ui.devicelist.PreviewSelectDeviceDialogFragment
import devicelist.DeviceListManagerImpl
import devicelist.ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope

/**
 * The device-list part's facade, the router's provider at "/DeviceListManager/ServicePath": each
 * member hands its call to the DeviceListManagerImpl member, or the device-info storage member
 * (DevInfoServiceForList), whose body does the job; the manager's names often don't tell it:
 * getDeviceIdAt gives the device type of a type index, setDeviceOrderIds(ids, listType) removes
 * devices, setDeviceCloudToken sets a device's alias by its uuid, clearDevices saves the local
 * device cache, fetchDeviceCount loads the list and setRefreshCallback reloads the local list.
 * The members that repeat DevInfoServiceForList's signatures pass straight through.
 * Where no member does the job, the page openers, listeners, hidden/selected flags, account,
 * token and note updates and setDeviceOrder do nothing, and getDeviceListParam (""),
 * isChannelSupported (false) give the plain value; createDeviceSelectDialog gives the live
 * view's device picker; getChannelNames gives the names of the device's groups.
 * getHostWifiInfoForMeshAdding gives the networks of the routers
 * that found the mesh device of this MAC, as getMeshMainRouterWifiList does.
 */
class DeviceListServiceImp : DeviceListService {

    companion object {
        /**
         * Created on first getInstance call; Kotlin's lazy synchronises that first creation by
         * default.
         */
        private val service by lazy { DeviceListServiceImp() }

        @JvmStatic
        fun getInstance(): DeviceListServiceImp = service
    }

    /**
     * Getters, not stored values: both are looked up again on every use.
     */
    private val manager get() = DeviceListManagerImpl.getInstance()
    private val storage get() = ServiceLocator.accessDevInfoServiceForList()

    /**
     * Nothing to prepare; the manager and storage are reached through the getters when needed.
     */
    override fun init(context: Context?) {
    }

    /** The device-info storage returns a bean for every lookup; a miss is an empty device. */
    private fun emptyDevice(): DeviceForList = DeviceListItem(DeviceBean())

    private fun channelInfo(index: Int, devIndex: DevIndex?) =
        Pair(index, Triple(devIndex?.devID ?: "", devIndex?.channelID ?: -1, devIndex?.groupID ?: ""))

    override fun clearDeviceStatus(dev_name: String, dev_id: Int, channel_id: Int) =
        storage.clearDeviceStatus(dev_name, dev_id, channel_id)

    override fun getDeviceNameAt(index: Int): String = manager.getDeviceIdAt(index)

    override fun getDeviceDisplayName(deviceId: String, defaultName: String, flag: Boolean): String =
        manager.getCachedDevice(deviceId)?.getAlias()?.takeIf { it.isNotEmpty() } ?: defaultName

    /** Back to the Wi-Fi direct device list (a device reached over its own Wi-Fi just set up), closing the pages above it. */
    override fun closeDeviceListPage(activity: Activity) =
        com.jaltatia.devmanager.ui.devicelist.WiFiDirectDeviceListActivity.launch(activity)

    override fun resetDeviceState(dev_name: String, dev_id: Int, channel_id: Int) =
        storage.resetDeviceState(dev_name, dev_id, channel_id)

    /**
     * A single id goes through the same manager call as the MAC batch, with list type 0.
     */
    override fun removeDevice(deviceId: String) = manager.setDeviceOrderIds(mutableListOf(deviceId), 0)

    override fun removeDevicesByMac(macs: ArrayList<String>, listType: Int) = manager.setDeviceOrderIds(macs, listType)

    override fun clearDeviceData() = manager.resetDeviceList()

    override fun getCurrentDeviceId(): String = manager.getCurrentDeviceId()

    /**
     * Only devices already known whose cloud id is listed are changed; unknown ids are skipped.
     * The group goes in as the added list, with no removed list.
     */
    override fun addDevicesToGroup(groupId: String, deviceIds: List<String>) = manager.getAllDevices()
        .filter { deviceIds.contains(it.getCloudDeviceID()) }
        .forEach { manager.updateDeviceGroupMembers(it.getCloudDeviceID(), it.deviceUuid, it.mac, null, listOf(groupId)) }

    override fun isChannelOnline(deviceId: String, listType: Int, channelId: Int): Boolean =
        manager.isDeviceChannelOnline(storage.getDeviceByChannel(deviceId, -1, listType), channelId)

    override fun updateDeviceName(deviceId: String, name: String) = manager.setDeviceCloudToken(deviceId, name)

    override fun getDeviceListByTab(listType: Int, tab: HomeTab): List<DeviceForList> =
        manager.fetchDeviceList(listType, tab)

    /** The names of the groups the device is in (callers hand the channel id second). */
    override fun getChannelNames(deviceId: String, listType: Int, channelId: Int): ArrayList<String> {
        // Group beans are fetched once and each of the device's ids is matched to a group name;
        // ids with no matching group are dropped.
        val groups = manager.getGroupBeans()
        return manager.getDeviceChannelIds(deviceId, listType)
            .mapNotNullTo(ArrayList()) { id -> groups.find { it.id == id }?.name }
    }

    override fun removeChannels(deviceId: String, listType: Int, channelIds: ArrayList<Int>, callback: LoadingCallback, account: String) =
        manager.updateChannelSelection(deviceId, listType, channelIds, callback, account)

    override fun updatePluginDeviceInfo(info: TPPluginDeviceInfoExport) {
    }

    // A device just added: the list is fetched again so that it shows.
    override fun notifyDeviceAdded(deviceId: String, listType: Int) = refreshDeviceList(true, null)

    // The device's settings, for the whole device.
    override fun openDeviceSettingPage(activity: Activity, deviceId: Long, listType: Int) =
        com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity.start(activity, deviceId, listType, -1)

    /**
     * List type 1 is the local list, as getLocalDevice also reads it.
     */
    override fun hasLocalDevice(): Boolean = storage.getDeviceList(1).isNotEmpty()

    override fun openDevicePreviewPage(activity: Activity, deviceId: Long, listType: Int, flag: Boolean, channelId: Int, tab: HomeTab) {
    }

    override fun requestDeviceStatus(scope: CoroutineScope, deviceId: String, callback: (Int, Boolean) -> Unit) =
        manager.requestDeviceStatus(scope, deviceId) { code, online -> callback(code, online ?: false) }

    override fun requestDeviceInfo(deviceId: String, listType: Int, handler: ResponseHandler<Int>?) =
        manager.updateMeshDiscoverDevListByDevID(deviceId, listType, handler)

    override fun getDeviceListBeans(): ArrayList<DeviceListBean> = manager.getDeviceListBeans()

    /** Back to the installer's tester list, closing the pages above it. */
    override fun openDeviceListPage(activity: Activity) =
        com.jaltatia.devmanager.ui.devicelist.SecurityTesterDeviceListActivity.start(activity)

    override fun setDeviceHidden(deviceId: String, hidden: Boolean) {
    }

    override fun requestRouterHyfiScanInfo(scope: CoroutineScope, block: (DeviceForList, ArrayList<RouterHyfiScanExt>) -> Unit) =
        manager.requestRouterScanResult(scope, block)

    override fun cancelRouterDiscover(callback: (Int) -> Unit) = manager.setDeviceListListener(callback)

    /**
     * The callback receives 0 as soon as refreshMeshDiscoverDevices returns; it does not carry any
     * discovery result.
     */
    override fun reqDiscoverRouter(callback: (Int) -> Unit) {
        manager.refreshMeshDiscoverDevices()
        callback(0)
    }

    // A device a router found through its mesh is among the discovered devices.
    override fun getMeshMainRouterWifiList(mac: String): ArrayList<RouterHostWifiInfoForMeshAdding> =
        (manager.getAllDevices() + manager.discoverDeviceList).firstOrNull { it != null && it.mac.equals(mac, true) }
            ?.meshDiscoverMainRouterWifiList ?: ArrayList()

    // A hub is a plug-in device of type 16, the type the hub's own add entry opens the plug-in with.
    override fun getHubDeviceList(homeId: String): List<TPPluginDeviceInfoExport> =
        getPluginDeviceInfoList(true).filter { it.devType == 16 }

    /**
     * Hands the devices to the manager's clearDevices, whose body saves them as the local cache.
     */
    override fun saveDeviceList(devices: List<DeviceForList>) = manager.clearDevices(devices)

    override fun setChannelEnabled(dev_name: String, dev_id: Int, enabled: Boolean) =
        storage.setChannelEnabled(dev_name, dev_id, enabled)

    override fun openAddDevicePage(activity: Activity, flag: Boolean) {
    }

    /**
     * The manager's cache is tried first, then the storage's cloud list (type 0) with channel -1.
     */
    override fun getDevice(deviceId: String): DeviceForList =
        manager.getCachedDevice(deviceId) ?: storage.getDeviceByChannel(deviceId, -1, 0)

    /** The device's channels page (its channel list), with the given channels as the ones picked. */
    override fun openChannelSelectPage(activity: Activity, deviceId: Long, listType: Int, channelIds: ArrayList<Int>) {
        // Extra keys the channel page reads: device id, list type and the channel ids to mark as
        // picked.
        activity.startActivity(
            android.content.Intent(activity, com.jaltatia.devmanager.ui.devicelist.NVROverviewActivity::class.java)
                .putExtra("extra_device_id", deviceId)
                .putExtra("extra_list_type", listType)
                .putExtra("extra_add_channel_id_list", channelIds)
        )
    }

    override fun getFullAlbumDevList(home_id: String): List<DeviceForList> = manager.getDevicesByHome(home_id)

    override fun getGroupDeviceIds(groupId: String): List<String> =
        manager.getDevicesByHome(groupId).map { it.getCloudDeviceID() }

    override fun getPluginDeviceInfo(deviceId: String, model: String, isShared: Boolean): TPPluginDeviceInfoExport =
        TPPluginDeviceInfoExport(getDevice(deviceId))

    override fun getLocalDeviceCache(): ArrayList<LocalDeviceCacheBean> = manager.getLocalDeviceCacheList()

    override fun updateDeviceAlias(deviceId: String, alias: String) = manager.setDeviceCloudToken(deviceId, alias)

    override fun hasDeviceList(): Boolean = manager.isDeviceListLoaded()

    override fun getDeviceListDescList(): List<Map<String, String>> = manager.getDeviceProperties()

    /**
     * Only the group's own devices whose cloud id is listed are changed; the group goes in as the
     * removed list, with no added list.
     */
    override fun removeDevicesFromGroup(groupId: String, deviceIds: List<String>) = manager.getDevicesByHome(groupId)
        .filter { deviceIds.contains(it.getCloudDeviceID()) }
        .forEach { manager.updateDeviceGroupMembers(it.getCloudDeviceID(), it.deviceUuid, it.mac, listOf(groupId), null) }

    override fun refreshDeviceList(force: Boolean, handler: ResponseHandler<Int>?) = manager.fetchDeviceCount(force, handler)

    override fun updateDevicePassword(deviceId: String, password: String) {
    }

    override fun updateGroupDevices(groupId: String, addedIds: List<String>, removedIds: List<String>) {
        // Two passes, adds first, each one a manager call per matching device.
        addDevicesToGroup(groupId, addedIds)
        removeDevicesFromGroup(groupId, removedIds)
    }

    // The account's (cloud) devices, or the local list's, as the adding screens read them.
    override fun getPluginDeviceInfoList(isRemote: Boolean): List<TPPluginDeviceInfoExport> =
        manager.getDevicesByType(if (isRemote) 0 else 1).map { TPPluginDeviceInfoExport(it) }

    override fun getRouterList(isRemote: Boolean): List<TPPluginDeviceInfoExport> =
        getPluginDeviceInfoList(isRemote).filter { it.devType == 1 }

    override fun getDeviceByMac(mac: String): DeviceForList = getDevice(mac)

    override fun updateDeviceByMac(mac: String) {
        // Locks the list object itself while removing, so code that locks the same list does not
        // see a half-done removal; only mesh-discovered entries with this MAC (ignoring case) go.
        synchronized(manager.discoverDeviceList) {
            manager.discoverDeviceList.removeAll { it.isMeshDiscover && it.mac.equals(mac, true) }
        }
    }

    override fun setDeviceSelected(deviceId: String, selected: Boolean) {
    }

    /**
     * In memory only; replaced as a whole by setSelectedDevices.
     */
    private val selectedDevices = ArrayList<DeviceForList>()

    override fun setSelectedDevices(devices: List<DeviceForList>) {
        selectedDevices.clear()
        selectedDevices.addAll(devices)
    }

    /**
     * A copy, so callers cannot change the held list.
     */
    override fun fetchDeviceList(): List<DeviceForList> = ArrayList(selectedDevices)

    override fun requestIpcUuid(deviceUuid: String, callback: (String) -> Unit) =
        manager.queryDeviceName(deviceUuid) { uuid -> callback(uuid.orEmpty()) }

    override fun getDeviceList(listType: Int): List<DeviceForList> = manager.getDevicesByType(listType)

    override fun getDeviceByAlias(deviceUuid: String): DeviceForList? =
        manager.getAllDevices().firstOrNull { it?.deviceUuid == deviceUuid }

    override fun getDeviceTags(deviceUuid: String): List<String>? =
        getDeviceByAlias(deviceUuid)?.getChildren()?.map { it.getName() }

    override fun openDevicePlayPage(activity: Activity, deviceId: Long, listType: Int, flag: Boolean, channelId: Int) {
    }

    override fun updateHomeDevices(homeId: String, addedIds: List<String>, removedIds: List<String>) {
    }

    override fun updateDeviceNote(deviceId: String, note: String) {
    }

    override fun requestDeviceToken(deviceId: String, handler: ResponseHandler<String>) {
    }

    override fun getAllDevices(): List<DeviceForList> = manager.getAllDevices()

    override fun updateDeviceAccount(deviceId: String, username: String, flag: Boolean, password: String) {
    }

    override fun addDeviceCountListener(listener: (Int) -> Unit) {
    }

    override fun updateGroup(homeId: String, groupId: String, groupName: String, addedIds: List<String>, removedIds: List<String>) =
        updateGroupDevices(groupId, addedIds, removedIds)

    /**
     * The manager's status code for this channel is returned as the channel id.
     */
    override fun getChannelId(deviceId: String, listType: Int, mac: String, channelIndex: Int): Int =
        manager.getDeviceStatusCode(deviceId, channelIndex, mac, listType)

    override fun removeDeviceCountListener(listener: (Int) -> Unit) {
    }

    override fun createDeviceSelectDialog(deviceIds: LongArray, channelIds: IntArray, listType: Int, tab: HomeTab): DialogFragment =
        PreviewSelectDeviceDialogFragment.newInstance(deviceIds, channelIds, listType, tab)

    override fun getDeviceChannelInfo(deviceIndex: Int, channelIndex: Int, listType: Int): Pair<Int, Triple<String, Int, String>> =
        channelInfo(deviceIndex, manager.getDevIndex(deviceIndex, listType))

    override fun setCurrentDevice(deviceId: String, listType: Int) {
    }

    override fun updateDeviceMac(deviceId: String, mac: String) {
    }

    override fun getDeviceByIdAndChannel(deviceId: Long, listType: Int, channelId: Int): DeviceForList =
        manager.getDeviceByIdAndChannel(deviceId, listType, channelId) ?: emptyDevice()

    override fun getChannelStatus(dev_name: String, dev_id: Int): Int = storage.getChannelCount(dev_name, dev_id)

    override fun getHomeList(): List<HomeBean> = manager.getHomeList()

    override fun getHomeId(): String = manager.getCurrentHomeId()

    /**
     * Set by switchCurrentFamily and setHomeChanged, read by isHomeChanged; it is not reset here.
     */
    private var homeChanged = false

    override fun isHomeChanged(): Boolean = homeChanged

    override fun setHomeChanged(changed: Boolean) {
        homeChanged = changed
    }

    override fun switchCurrentFamily(homeId: String, handler: ResponseHandler<String>) {
        // The handler hears the start, then success with the home id, both before this returns;
        // there is no failure path.
        handler.onRequest()
        manager.setCurrentHomeGroupId(homeId)
        homeChanged = true
        handler.onResponse(0, homeId, "")
    }

    override fun getDeviceById(deviceId: Long, listType: Int): DeviceForList = manager.getDeviceByIdAndType(deviceId, listType)

    /**
     * The callback runs on every reply; the batch info is stored only on code 0 with a non-null
     * list.
     */
    override fun reqUpdateCloudFwListInfo(scope: CoroutineScope, deviceIds: List<String>, callback: () -> Unit) =
        manager.requestFirmwareBatchInfo(scope, deviceIds, object : ResponseHandler<List<FwListBatchInfoBean>?> {
            override fun onResponse(code: Int, response: List<FwListBatchInfoBean>?, message: String) {
                if (code == 0 && response != null) {
                    manager.setFirmwareBatchInfo(response)
                }
                callback()
            }
        })

    override fun getOnlineDeviceList(listType: Int): List<DeviceForList> =
        manager.getDevicesByType(listType).filter { it.isOnline() }

    override fun requestChannelStatus(scope: CoroutineScope, deviceId: String, channelId: Int, handler: ResponseHandler<Int>) {
    }

    override fun requestChannelEnabled(scope: CoroutineScope, deviceId: String, listType: Int, channelId: Int, handler: ResponseHandler<Boolean>) {
    }

    override fun isChannelSupported(deviceId: String, listType: Int, channelId: Int): Boolean = false

    /**
     * Uses the string overload of findDevice, which reads the storage with channel -1.
     */
    override fun getDeviceModel(deviceId: String, listType: Int, flag: Boolean): String = findDevice(deviceId, listType).deviceModel

    override fun getCurrentGroupId(): String = manager.getCurrentHomeId()

    override fun rebootDevice(scope: CoroutineScope, deviceId: String, listType: Int, channelId: Int, callback: LoadingCallback) {
    }

    override fun refreshDeviceListByTab(listType: Int, tab: HomeTab) = manager.subscribeDeviceList(listType, tab)

    override fun getCurrentChannelInfo(listType: Int): Triple<String, Int, String> =
        channelInfo(0, manager.getDevIndexAt(listType)).second

    override fun openGroupListPage(activity: Activity) {
    }

    override fun getPluginDeviceInfoByChannel(deviceId: String, model: String, channelId: Int): TPPluginDeviceInfoExport =
        TPPluginDeviceInfoExport(storage.getDeviceByChannel(deviceId, channelId, 0))

    override fun isDeviceOnline(deviceId: Long, listType: Int): Boolean =
        manager.getDeviceByIdAndType(deviceId, listType).isOnline()

    override fun setDeviceName(device_id: String, channels: Int, new_device_name: String, device_type: String, is_support_cloud_stream: Boolean) =
        storage.setDeviceName(device_id, channels, new_device_name, device_type, is_support_cloud_stream)

    override fun getPreviewChannelInfo(deviceId: String, listType: Int, mac: String, channelId: Int, flag: Boolean, index: Int): Pair<Int, Triple<String, Int, String>> =
        channelInfo(manager.getDeviceStatusCode(deviceId, channelId, mac, listType), manager.findDevIndex(deviceId, channelId, mac, flag, listType))

    override fun updateDeviceHomeId(deviceId: String, homeId: String) {
    }

    override fun requestDeleteChannels(scope: CoroutineScope, deviceId: String, channelIds: ArrayList<Int>, listType: Int, callback: LoadingCallback) =
        channelIds.forEach { manager.queryDeviceChannel(scope, deviceId, listType, it, callback) }

    override fun removeChannel(devId: String, channelId: Int, slaveId: Int) = storage.removeChannel(devId, channelId, slaveId)

    override fun openDeviceManagePage(activity: Activity, flag: Boolean, listType: Int, tab: HomeTab) {
    }

    override fun updateChannelConfig(dev_id: String, channels: Int, is_master: Boolean, dev_self_type: Int, device_status: Int, channel_id: Int, device_model: String) =
        storage.updateChannelConfig(dev_id, channels, is_master, dev_self_type, device_status, channel_id, device_model)

    override fun updateDeviceInfo(deviceId: String, key: String, value: String) {
    }

    override fun getLocalDevice(deviceId: String): DeviceForList = storage.getDeviceByChannel(deviceId, -1, 1)

    override fun updateDeviceRoomId(deviceId: String, roomId: String) {
    }

    /** Turns the channel on or off (the device's chm channel_enable, as the device settings set it); the callback hears the start, then the device's code. */
    override fun requestSetChannelEnabled(scope: CoroutineScope, deviceId: String, listType: Int, channelId: Int, enabled: Boolean, callback: LoadingCallback) =
        ServiceLocator.accessDeviceSettingService().setChannelEnable(deviceId, channelId, listType, enabled, object : settingcallback.LoadCallback {
            override fun onLoading() = callback.onLoading()
            // The setting service's error code becomes the caller's onFinish code.
            override fun onRequest(errorCode: Int) = callback.onFinish(errorCode)
        }, "DeviceListServiceImp")

    override fun updateDeviceModel(deviceId: String, model: String) {
    }

    override fun setHyfiDevices(master_dev_id: String, channels: Int, update_data_list: MutableList<RouterHyfiInfo>) =
        storage.setHyfiInfo(master_dev_id, channels, update_data_list)

    override fun setCurrentChannel(deviceId: Long, listType: Int, channelId: Int) =
        manager.setDeviceRetryCount(deviceId, channelId, listType)

    override fun getPlaybackChannelInfo(deviceId: String, listType: Int, mac: String, channelId: Int, flag: Boolean, index: Int): Pair<Int, Triple<String, Int, String>> =
        channelInfo(manager.getDeviceStatusCode(deviceId, channelId, mac, listType), manager.findDevIndexByName(deviceId, channelId, mac, flag, listType))

    override fun getCloudDevice(deviceId: String): DeviceForList = storage.getDeviceByChannel(deviceId, -1, 0)

    override fun queryRemoteFwListBatch(scope: CoroutineScope, deviceIds: List<String>, handler: ResponseHandler<List<FwListBatchInfoBean>>) =
        manager.requestFirmwareBatchInfo(scope, deviceIds, object : ResponseHandler<List<FwListBatchInfoBean>?> {
            override fun onRequest() = handler.onRequest()
            // A null list reaches the handler as an empty list, so its non-null type holds.
            override fun onResponse(code: Int, response: List<FwListBatchInfoBean>?, message: String) =
                handler.onResponse(code, response ?: emptyList(), message)
        })

    override fun requestDeviceShareInfo(deviceId: String, handler: ResponseHandler<String>) {
    }

    override fun requestFormatStorage(scope: CoroutineScope, deviceId: String, listType: Int, channelId: Int, callback: LoadingCallback) {
    }

    override fun clearCachedDeviceList() = manager.clearDeviceCache()

    override fun requestDeviceCover(deviceId: String, callback: (String) -> Unit) {
    }

    override fun refreshDevice(deviceId: String) {
    }

    override fun getHostWifiInfoForMeshAdding(deviceId: String): ArrayList<RouterHostWifiInfoForMeshAdding> =
        getMeshMainRouterWifiList(deviceId)

    override fun removeDevices(deviceIds: ArrayList<String>, listType: Int, callback: LoadingCallback) {
        // The callback receives 0 right after the manager call returns, whatever that call does.
        manager.setDeviceOrderIds(deviceIds, listType)
        callback.onFinish(0)
    }

    override fun requestDeviceChannels(scope: CoroutineScope, deviceId: String, listType: Int, channelIds: List<String>, handler: ResponseHandler<List<String>>): Job =
        manager.requestDeviceStatusFlow(scope, deviceId, listType, channelIds, handler)

    override fun isDeviceShared(deviceId: Long, listType: Int): Boolean = manager.hasDeviceById(deviceId)

    override fun isChannelShared(deviceId: Long, listType: Int): Boolean =
        manager.fetchDeviceList(listType, HomeTab.Home).any { it.deviceID == deviceId }

    override fun getDevicesByCategory(listType: Int): List<DeviceForList> = manager.getDevicesByCategory(listType) ?: emptyList()

    /**
     * The reload is started with a callback that does nothing, so no completion is reported.
     */
    override fun refreshAllDevices() = manager.setRefreshCallback { }

    override fun getCloudDevices(): List<DeviceForList> = manager.getDevicesByType(0)

    /** Its caller (PluginLauncher) passes the channel (-1) second and the list type third. */
    override fun getDeviceByChannel(deviceId: String, listType: Int, channelId: Int): DeviceForList =
        manager.getDeviceByChannel(deviceId, listType, channelId)

    override fun setDeviceOrder(deviceIds: ArrayList<String>, listType: Int) {
    }

    override fun setHostWifiList(dev_name: String, dev_id: Int, channel_id: Int, host_wifi_list: List<RouterHostWifiInfo>) =
        storage.setHostWifiList(dev_name, dev_id, channel_id, host_wifi_list)

    override fun openBatchDeviceManagePage(activity: Activity, flag: Boolean, channelIds: ArrayList<Int>) {
    }

    override fun getCloudPluginDeviceInfoList(isShared: Boolean): List<TPPluginDeviceInfoExport> =
        manager.getDevicesByType(0).filter { it.isOthers() == isShared }.map { TPPluginDeviceInfoExport(it) }

    override fun getDeviceCount(listType: Int): Int = manager.getDeviceTypeCount(listType)

    override fun setWifiCredentials(dev_name: String, dev_id: Int, wifi_name: String, wifi_pwd: String, wifiSecurityMode: String, wifiEncryptionMode: String) =
        storage.setWifiCredentials(dev_name, dev_id, wifi_name, wifi_pwd, wifiSecurityMode, wifiEncryptionMode)

    override fun getDevicesByTab(tab: HomeTab, vararg listTypes: Int): List<DeviceForList> =
        listTypes.flatMap { manager.fetchDeviceList(it, tab) }

    override fun setListType(listType: Int) {
    }

    override fun hasDeviceData(): Boolean = manager.getAllDevices().isNotEmpty()

    override fun handleDeviceListCacheUpdate(fromMsg: Boolean) = manager.notifyDevShareInfoUpdated(fromMsg)

    override fun openDeviceSharePage(activity: Activity, flag: Boolean, listType: Int) {
    }

    override fun getLocalPluginDeviceInfoList(isShared: Boolean): List<TPPluginDeviceInfoExport> =
        manager.getDevicesByType(1).filter { it.isOthers() == isShared }.map { TPPluginDeviceInfoExport(it) }

    /**
     * The string id is looked up in the storage with channel -1; the Long overload below goes to
     * the manager instead.
     */
    override fun findDevice(deviceId: String, listType: Int): DeviceForList = storage.getDeviceByChannel(deviceId, -1, listType)

    override fun findDevice(deviceId: Long, listType: Int): DeviceForList = manager.getDeviceByIdAndType(deviceId, listType)

    override fun getGroupList(): List<GroupBean> = manager.getGroupBeans()

    override fun setDeviceEnabled(dev_name: String, dev_id: Int, enabled: Boolean) = storage.setDeviceEnabled(dev_name, dev_id, enabled)

    override fun openChannelSettingPage(fragment: Fragment, deviceId: String, listType: Int, channelId: Int) {
    }

    /** The device's group page, whose change the fragment reads back as request 103. */
    override fun showDeviceFragment(fragment: Fragment, deviceId: String, channelId: Int, listType: Int) =
        fragment.startActivityForResult(
            android.content.Intent(fragment.requireContext(), com.jaltatia.devmanager.ui.devicegroup.SettingChangeDeviceGroupCategoryActivity::class.java)
                .putExtra("extra_device_id", deviceId)
                .putExtra("extra_channel_id", channelId)
                .putExtra("extra_list_type", listType),
            103
        )

    override fun requestRemoveDevice(deviceId: String, listType: Int, callback: LoadingCallback) =
        removeDevices(arrayListOf(deviceId), listType, callback)

    override fun updateCloudDeviceAccount(deviceId: String, username: String, flag: Boolean, password: String) {
    }

    override fun getDeviceListParam(): String = ""

    override fun openDevice(activity: Activity, deviceId: Long, listType: Int) {
    }

    /** The device manager's Device list: the main screen's devices tab (a set flag reloads the list). */
    override fun startDeviceList(activity: Activity, flag: Boolean) = showDeviceList(activity, flag, ArrayList())

    /** The device manager's Share devices: the sharing list. */
    override fun startDeviceShare(activity: Activity) = devicelist.shareService.startShareList(activity)

    override fun canShowDeviceList(): Boolean = true

    /** Back to the main screen's devices tab, closing the screens above it; a refresh reloads the list. */
    override fun showDeviceList(activity: Activity, refresh: Boolean, channelIds: ArrayList<Int>) {
        // The reload is started before navigating, so the tab can show fresh data.
        if (refresh) {
            manager.refreshDeviceList()
        }
        // CLEAR_TOP with SINGLE_TOP reuses the main screen's existing instance and closes the
        // screens above it; tab_index 0 selects the devices tab.
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/ModuleMain/MainActivity")
            .withFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP or android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .withInt("tab_index", 0)
            .navigation(activity)
    }

    /** Asks a device of a list for its channel info (the local lists' wake-up before adding it). */
    override fun fetchChannelInfo(devID: String, listType: Int, callback: LoadingCallback) =
        manager.requestDeviceChannelDetail(MainScope(), devID, listType, 0, callback)

    /** Turns the device's offline alarm on or off all day (the cloud's changeOfflineMsgButton); the callback hears the start, then the cloud's code. */
    override fun setAllTimeOfflineAlarmEnabled(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, enabled: Boolean, callback: LoadingCallback) =
        com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext.cloudRequest(
            "changeOfflineMsgButton",
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CloudChangeOfflineButton(deviceId, enabled),
            object : ResponseHandler<String?> {
                // The caller hears the start, then the cloud's code alone; the response body is
                // not read.
                override fun onRequest() = callback.onLoading()
                override fun onResponse(code: Int, response: String?, message: String) = callback.onFinish(code)
            }, scope
        )

    /** Whether the device's offline alarm is on (the cloud's getOfflineMsgConfig, its "enabled"); false with the error code on failure. */
    override fun requestAllTimeOfflineAlarmEnabled(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, handler: ResponseHandler<Boolean>) =
        com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext.cloudRequest(
            "getOfflineMsgConfig",
            com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CloudCommonParams(deviceId),
            object : ResponseHandler<String?> {
                override fun onRequest() = handler.onRequest()
                override fun onResponse(code: Int, response: String?, message: String) = handler.onResponse(
                    code, code == 0 && runCatching { org.json.JSONObject(response ?: "").optBoolean("enabled") }.getOrDefault(false), message
                )
            }, scope
        )

    override fun reqGetDeviceQRCode(cloudDeviceId: String, handler: ResponseHandler<String>) {
        // onRequest goes out before the request is queued. On success the qrCode field is read
        // from the data when the error is 0, and an unparsable body gives ""; a thrown error is
        // reported as code -1 with its message.
        handler.onRequest()
        // The cloud's getQRCodeByDeviceId, as DeviceSettingManagerImpl.requestQRCode reads it.
        callbacks.RequestExecutor.submit(
            request = { devicelist.qrCodeCoroutine(cloudDeviceId) },
            onSuccess = { (error, data) ->
                val qrCode = if (error == 0) runCatching { org.json.JSONObject(data).optString("qrCode") }.getOrDefault("") else ""
                handler.onResponse(error, qrCode, "")
            },
            onError = { handler.onResponse(-1, "", it.message ?: "") }
        )
    }
}
