package com.jaltatia.devicelistmanagerexport.service

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import callback.LoadingCallback
import callbacks.ResponseHandler
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.FwListBatchInfoBean
import com.jaltatia.devicelistmanagerexport.bean.LocalDeviceCacheBean
import com.jaltatia.devicelistmanagerexport.bean.RouterHyfiScanExt
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.ipc.bean.TPPluginDeviceInfoExport
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfo
import com.jaltatia.tplibcomm.bean.RouterHostWifiInfoForMeshAdding
import com.jaltatia.tplibcomm.bean.RouterHyfiInfo
import app.common.HomeTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Also an ARouter IProvider. It repeats these DevInfoServiceForList signatures exactly:
 * clearDeviceStatus, resetDeviceState, setChannelEnabled, getChannelStatus, setDeviceName,
 * removeChannel, setDeviceEnabled, setWifiCredentials, setHyfiDevices, setHostWifiList and
 * updateChannelConfig. Change a shared signature in both interfaces together.
 */
interface DeviceListService : IProvider {

    interface PermissionCallback {
        fun onPermissionsResult(granted: Array<String>, denied: IntArray, deniedForever: IntArray, states: Array<String>)
    }

    fun clearDeviceStatus(dev_name: String, dev_id: Int, channel_id: Int)

    fun getDeviceNameAt(index: Int): String

    fun getDeviceDisplayName(deviceId: String, defaultName: String, flag: Boolean): String

    fun closeDeviceListPage(activity: Activity)

    fun resetDeviceState(dev_name: String, dev_id: Int, channel_id: Int)

    fun removeDevice(deviceId: String)

    /** Drops the devices with these MACs from the list of this type (0: the account's). */
    fun removeDevicesByMac(macs: ArrayList<String>, listType: Int)

    fun clearDeviceData()

    fun getCurrentDeviceId(): String

    fun addDevicesToGroup(groupId: String, deviceIds: List<String>)

    fun isChannelOnline(deviceId: String, listType: Int, channelId: Int): Boolean

    fun updateDeviceName(deviceId: String, name: String)

    fun getDeviceListByTab(listType: Int, tab: HomeTab): List<DeviceForList>

    fun getChannelNames(deviceId: String, listType: Int, channelId: Int): ArrayList<String>

    fun removeChannels(deviceId: String, listType: Int, channelIds: ArrayList<Int>, callback: LoadingCallback, account: String)

    fun updatePluginDeviceInfo(info: TPPluginDeviceInfoExport)

    fun notifyDeviceAdded(deviceId: String, listType: Int)

    fun openDeviceSettingPage(activity: Activity, deviceId: Long, listType: Int)

    fun hasLocalDevice(): Boolean

    fun openDevicePreviewPage(activity: Activity, deviceId: Long, listType: Int, flag: Boolean, channelId: Int, tab: HomeTab)

    fun requestDeviceStatus(scope: CoroutineScope, deviceId: String, callback: (Int, Boolean) -> Unit)

    fun requestDeviceInfo(deviceId: String, listType: Int, handler: ResponseHandler<Int>?)

    fun fetchChannelInfo(devID: String, listType: Int, callback: LoadingCallback)

    fun getDeviceListBeans(): ArrayList<DeviceListBean>

    fun openDeviceListPage(activity: Activity)

    fun setDeviceHidden(deviceId: String, hidden: Boolean)

    fun requestRouterHyfiScanInfo(scope: CoroutineScope, block: (DeviceForList, ArrayList<RouterHyfiScanExt>) -> Unit)

    /** Stops the routers' scans for extenders started by requestRouterHyfiScanInfo. */
    fun cancelRouterDiscover(callback: (Int) -> Unit)

    /** Asks the online routers on the account for the devices they see, for the add lists. */
    fun reqDiscoverRouter(callback: (Int) -> Unit)

    /** The main routers' Wi-Fi networks a device found by a router's mesh scan can join. */
    fun getMeshMainRouterWifiList(mac: String): ArrayList<RouterHostWifiInfoForMeshAdding>

    /** The security hubs of a home ("" for the current one), which sensors are added through. */
    fun getHubDeviceList(homeId: String): List<TPPluginDeviceInfoExport>

    fun saveDeviceList(devices: List<DeviceForList>)

    fun setChannelEnabled(dev_name: String, dev_id: Int, enabled: Boolean)

    fun openAddDevicePage(activity: Activity, flag: Boolean)

    /**
     * Declared non-null, so an implementation must return a DeviceForList even when deviceId
     * matches nothing, and callers cannot detect a miss with a null check. The same holds for
     * getDeviceByMac, getLocalDevice, getCloudDevice, findDevice, getDeviceById,
     * getDeviceByIdAndChannel and getDeviceByChannel.
     */
    fun getDevice(deviceId: String): DeviceForList

    fun openChannelSelectPage(activity: Activity, deviceId: Long, listType: Int, channelIds: ArrayList<Int>)

    fun getFullAlbumDevList(home_id: String): List<DeviceForList>

    fun getGroupDeviceIds(groupId: String): List<String>

    fun getPluginDeviceInfo(deviceId: String, model: String, isShared: Boolean): TPPluginDeviceInfoExport

    fun getLocalDeviceCache(): ArrayList<LocalDeviceCacheBean>

    fun updateDeviceAlias(deviceId: String, alias: String)

    fun hasDeviceList(): Boolean

    fun getDeviceListDescList(): List<Map<String, String>>

    fun removeDevicesFromGroup(groupId: String, deviceIds: List<String>)

    fun refreshDeviceList(force: Boolean, handler: ResponseHandler<Int>?)

    /** Reloads the device list at once. */
    fun refreshDeviceList(listType: Int) = refreshDeviceList(true, null)

    fun updateDevicePassword(deviceId: String, password: String)

    fun updateGroupDevices(groupId: String, addedIds: List<String>, removedIds: List<String>)

    fun getPluginDeviceInfoList(isRemote: Boolean): List<TPPluginDeviceInfoExport>

    /** The routers (device type 1) among the account's (cloud) devices, or the local list's. */
    fun getRouterList(isRemote: Boolean): List<TPPluginDeviceInfoExport>

    fun getDeviceByMac(mac: String): DeviceForList

    /** The device of this MAC, just added, is no longer listed as found through a router's mesh. */
    fun updateDeviceByMac(mac: String)

    fun setDeviceSelected(deviceId: String, selected: Boolean)

    /** The devices picked to get a voice message (the center control's choose page). */
    fun setSelectedDevices(devices: List<DeviceForList>)

    /** The devices last picked with setSelectedDevices, for the message's send page. */
    fun fetchDeviceList(): List<DeviceForList>

    /** The UUID of the camera a smart center control (by its UUID) last took a video call from; "" when it gives none. */
    fun requestIpcUuid(deviceUuid: String, callback: (String) -> Unit)

    fun getDeviceList(listType: Int): List<DeviceForList>

    /** The device with this UUID (a smart light's own entry, for its name), or null. */
    fun getDeviceByAlias(deviceUuid: String): DeviceForList?

    /** The names of the channels of the device with this UUID (a panel switch's switches), or null. */
    fun getDeviceTags(deviceUuid: String): List<String>?

    fun openDevicePlayPage(activity: Activity, deviceId: Long, listType: Int, flag: Boolean, channelId: Int)

    fun updateHomeDevices(homeId: String, addedIds: List<String>, removedIds: List<String>)

    fun updateDeviceNote(deviceId: String, note: String)

    fun requestDeviceToken(deviceId: String, handler: ResponseHandler<String>)

    fun getAllDevices(): List<DeviceForList>

    fun updateDeviceAccount(deviceId: String, username: String, flag: Boolean, password: String)

    /**
     * Function values compare by identity. removeDeviceCountListener therefore matches only this
     * same instance, so keep a reference to it instead of passing a fresh lambda later.
     */
    fun addDeviceCountListener(listener: (Int) -> Unit)

    fun updateGroup(homeId: String, groupId: String, groupName: String, addedIds: List<String>, removedIds: List<String>)

    fun getChannelId(deviceId: String, listType: Int, mac: String, channelIndex: Int): Int

    /**
     * Pass the exact function instance that was given to addDeviceCountListener; an equivalent new
     * lambda is a different object.
     */
    fun removeDeviceCountListener(listener: (Int) -> Unit)

    fun createDeviceSelectDialog(deviceIds: LongArray, channelIds: IntArray, listType: Int, tab: HomeTab): DialogFragment

    /**
     * Returns the same Pair<Int, Triple<String, Int, String>> shape as getPreviewChannelInfo and
     * getPlaybackChannelInfo. Its Triple has the same layout as the one from
     * getCurrentChannelInfo.
     */
    fun getDeviceChannelInfo(deviceIndex: Int, channelIndex: Int, listType: Int): Pair<Int, Triple<String, Int, String>>

    fun setCurrentDevice(deviceId: String, listType: Int)

    fun updateDeviceMac(deviceId: String, mac: String)

    fun getDeviceByIdAndChannel(deviceId: Long, listType: Int, channelId: Int): DeviceForList

    fun getChannelStatus(dev_name: String, dev_id: Int): Int

    fun getHomeList(): List<HomeBean>
    /**
     * The id of the current home.
     */
    fun getHomeId(): String

    /** Whether the current home changed since the Messages tab last showed it (switchCurrentFamily sets it). */
    fun isHomeChanged(): Boolean

    fun setHomeChanged(changed: Boolean)

    /** Makes the home current, as picked on the Messages tab; the handler gets 0 and the home id. */
    fun switchCurrentFamily(homeId: String, handler: ResponseHandler<String>)

    /**
     * Not the same contract as DevInfoServiceForList.getDeviceById, which takes channelId and
     * parentIndex and may return null.
     */
    fun getDeviceById(deviceId: Long, listType: Int): DeviceForList

    /**
     * The no-op default belongs to the interface, and Kotlin forbids overriding implementations
     * from redeclaring it. Callers that omit callback therefore always get the empty lambda.
     */
    fun reqUpdateCloudFwListInfo(scope: CoroutineScope, deviceIds: List<String>, callback: () -> Unit = {})

    fun getOnlineDeviceList(listType: Int): List<DeviceForList>

    fun requestChannelStatus(scope: CoroutineScope, deviceId: String, channelId: Int, handler: ResponseHandler<Int>)

    fun requestChannelEnabled(scope: CoroutineScope, deviceId: String, listType: Int, channelId: Int, handler: ResponseHandler<Boolean>)

    fun isChannelSupported(deviceId: String, listType: Int, channelId: Int): Boolean

    fun getDeviceModel(deviceId: String, listType: Int, flag: Boolean): String

    fun getCurrentGroupId(): String

    fun rebootDevice(scope: CoroutineScope, deviceId: String, listType: Int, channelId: Int, callback: LoadingCallback)

    fun refreshDeviceListByTab(listType: Int, tab: HomeTab)

    /**
     * Uses the same Triple<String, Int, String> layout as the second component of
     * getDeviceChannelInfo, getPreviewChannelInfo and getPlaybackChannelInfo.
     */
    fun getCurrentChannelInfo(listType: Int): Triple<String, Int, String>

    fun openGroupListPage(activity: Activity)

    fun getPluginDeviceInfoByChannel(deviceId: String, model: String, channelId: Int): TPPluginDeviceInfoExport

    fun isDeviceOnline(deviceId: Long, listType: Int): Boolean

    fun setDeviceName(device_id: String, channels: Int, new_device_name: String, device_type: String, is_support_cloud_stream: Boolean)

    fun getPreviewChannelInfo(deviceId: String, listType: Int, mac: String, channelId: Int, flag: Boolean, index: Int): Pair<Int, Triple<String, Int, String>>

    fun updateDeviceHomeId(deviceId: String, homeId: String)

    fun requestDeleteChannels(scope: CoroutineScope, deviceId: String, channelIds: ArrayList<Int>, listType: Int, callback: LoadingCallback)

    fun removeChannel(devId: String, channelId: Int, slaveId: Int)

    fun openDeviceManagePage(activity: Activity, flag: Boolean, listType: Int, tab: HomeTab)

    fun updateChannelConfig(dev_id: String, channels: Int, is_master: Boolean, dev_self_type: Int, device_status: Int, channel_id: Int, device_model: String)

    fun updateDeviceInfo(deviceId: String, key: String, value: String)

    fun getLocalDevice(deviceId: String): DeviceForList

    fun updateDeviceRoomId(deviceId: String, roomId: String)

    fun requestSetChannelEnabled(scope: CoroutineScope, deviceId: String, listType: Int, channelId: Int, enabled: Boolean, callback: LoadingCallback)

    fun updateDeviceModel(deviceId: String, model: String)

    fun setHyfiDevices(master_dev_id: String, channels: Int, update_data_list: MutableList<RouterHyfiInfo>)

    fun setCurrentChannel(deviceId: Long, listType: Int, channelId: Int)

    fun getPlaybackChannelInfo(deviceId: String, listType: Int, mac: String, channelId: Int, flag: Boolean, index: Int): Pair<Int, Triple<String, Int, String>>

    fun getCloudDevice(deviceId: String): DeviceForList

    fun queryRemoteFwListBatch(scope: CoroutineScope, deviceIds: List<String>, handler: ResponseHandler<List<FwListBatchInfoBean>>)

    fun requestDeviceShareInfo(deviceId: String, handler: ResponseHandler<String>)

    fun requestFormatStorage(scope: CoroutineScope, deviceId: String, listType: Int, channelId: Int, callback: LoadingCallback)

    fun clearCachedDeviceList()

    fun requestDeviceCover(deviceId: String, callback: (String) -> Unit)

    fun refreshDevice(deviceId: String)

    fun getHostWifiInfoForMeshAdding(deviceId: String): ArrayList<RouterHostWifiInfoForMeshAdding>

    fun removeDevices(deviceIds: ArrayList<String>, listType: Int, callback: LoadingCallback)

    /**
     * The only request here that returns its Job, so the caller can cancel or join this particular
     * request.
     */
    fun requestDeviceChannels(scope: CoroutineScope, deviceId: String, listType: Int, channelIds: List<String>, handler: ResponseHandler<List<String>>): Job

    fun isDeviceShared(deviceId: Long, listType: Int): Boolean

    /** Whether the device is in the current home of the list (the main screen's device shortcut). */
    fun isChannelShared(deviceId: Long, listType: Int): Boolean

    /** The devices of a list type (the main screen's plug-in check). */
    fun getDevicesByCategory(listType: Int): List<DeviceForList>

    /** Refreshes every device of the local list (a device shortcut without a remembered account). */
    fun refreshAllDevices()

    fun getCloudDevices(): List<DeviceForList>

    /**
     * Non-null and keyed by channelId, whereas DevInfoServiceForList.getDeviceByChannel takes
     * slaveId and may return null.
     */
    fun getDeviceByChannel(deviceId: String, listType: Int, channelId: Int): DeviceForList

    fun setDeviceOrder(deviceIds: ArrayList<String>, listType: Int)

    fun setHostWifiList(dev_name: String, dev_id: Int, channel_id: Int, host_wifi_list: List<RouterHostWifiInfo>)

    fun openBatchDeviceManagePage(activity: Activity, flag: Boolean, channelIds: ArrayList<Int>)

    fun getCloudPluginDeviceInfoList(isShared: Boolean): List<TPPluginDeviceInfoExport>

    fun getDeviceCount(listType: Int): Int

    fun setWifiCredentials(dev_name: String, dev_id: Int, wifi_name: String, wifi_pwd: String, wifiSecurityMode: String, wifiEncryptionMode: String)

    fun getDevicesByTab(tab: HomeTab, vararg listTypes: Int): List<DeviceForList>

    fun setListType(listType: Int)

    fun hasDeviceData(): Boolean

    fun handleDeviceListCacheUpdate(fromMsg: Boolean)

    fun openDeviceSharePage(activity: Activity, flag: Boolean, listType: Int)

    fun getLocalPluginDeviceInfoList(isShared: Boolean): List<TPPluginDeviceInfoExport>

    fun findDevice(deviceId: String, listType: Int): DeviceForList

    /** The device by its numeric id (the main screen's device shortcut). */
    fun findDevice(deviceId: Long, listType: Int): DeviceForList

    fun getGroupList(): List<GroupBean>

    fun setDeviceEnabled(dev_name: String, dev_id: Int, enabled: Boolean)

    fun openChannelSettingPage(fragment: Fragment, deviceId: String, listType: Int, channelId: Int)
    /** Opens a device's group page from a fragment (robot settings' group row). */
    fun showDeviceFragment(fragment: Fragment, deviceId: String, channelId: Int, listType: Int)

    fun requestRemoveDevice(deviceId: String, listType: Int, callback: LoadingCallback)

    fun updateCloudDeviceAccount(deviceId: String, username: String, flag: Boolean, password: String)

    /** The device list in the form the custody library takes it when a device is taken over. */
    fun getDeviceListParam(): String

    /** Opens a device's page from outside the device list (custody). */
    fun openDevice(activity: Activity, deviceId: Long, listType: Int)

    /** The device manager's entries (Me tab): the device list and device sharing. */
    fun startDeviceList(activity: Activity, flag: Boolean)

    /** Whether the device list can be shown over the screen that asks (a recorder's cameras just added). */
    fun canShowDeviceList(): Boolean

    /** Shows the device list (the home's devices tab) with the recorder's channels just added. */
    fun showDeviceList(activity: Activity, refresh: Boolean, channelIds: ArrayList<Int>)

    fun startDeviceShare(activity: Activity)

    /** The device's all-day offline alarm (the offline-alarm page's all-day mode): set, and read. */
    fun setAllTimeOfflineAlarmEnabled(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, enabled: Boolean, callback: LoadingCallback)

    fun requestAllTimeOfflineAlarmEnabled(scope: CoroutineScope, deviceId: String, channelId: Int, listType: Int, handler: ResponseHandler<Boolean>)

    /** The code the cloud keeps for a device's QR code (by its cloud id); the full code is it plus the sub type. */
    fun reqGetDeviceQRCode(cloudDeviceId: String, handler: ResponseHandler<String>)
}
