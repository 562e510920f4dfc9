/*
 * Declares the contract, extending BaseApi, for a component that stores device entries along with
 * their channels, groups, homes, light scenes, speakers and firmware batch data, and runs reads,
 * writes and requests on them. The members come in several shapes. Plain getters return values
 * directly. Setters return nothing. Suspend functions return their result to the calling
 * coroutine. Request methods take a caller-supplied CoroutineScope and report back through
 * ResponseHandler, LoadingCallback, DevResponseListener, LoadDevListCallBack or a plain lambda.
 * Some lookups are keyed by String ids and others by Long ids, and most return nullable results,
 * while a few must always return a DeviceForList.
 */
package devicelist

import com.jaltatia.deviceinfoliststorage.LoadDevListCallBack
import com.jaltatia.devicelistmanagerexport.bean.ChannelForList
import com.jaltatia.devicelistmanagerexport.bean.DevIndex
import com.jaltatia.devicelistmanagerexport.bean.DeviceConfigBean
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.devicelistmanagerexport.bean.DeviceListBean
import com.jaltatia.devicelistmanagerexport.bean.FwListBatchInfoBean
import com.jaltatia.devicelistmanagerexport.bean.GroupOrderTag
import com.jaltatia.devicelistmanagerexport.bean.LightSceneBean
import com.jaltatia.devicelistmanagerexport.bean.LocalDeviceCacheBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerInfoBean
import com.jaltatia.devicelistmanagerexport.bean.NetworkSpeakerVolumeBean
import com.jaltatia.devicelistmanagerexport.bean.RouterHyfiScanExt
import com.jaltatia.devicelistmanagerexport.bean.StartNetworkSpeakerAuditionResponse
import com.jaltatia.ipc.bean.GroupBean
import com.jaltatia.ipc.bean.HomeBean
import com.jaltatia.tplibcomm.bean.DeviceCloudRouterDiscover

import app.common.HomeTab

import app.push.listener.BaseApi

import app.ids2.LoadingState

import callback.LoadingCallback

import callbacks.ResponseHandler

import channel.adapter.DevResponseListener

import devicelist.callback.OrderUpdateCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Every member is abstract with no body, so an implementation must supply all of them plus
 * BaseApi's members. Default argument values declared here are the ones callers get, because an
 * override may not declare its own.
 */
interface DeviceListManager : BaseApi {
    /**
     * The nullable result lets an implementation answer an index with no entry by returning null
     * instead of throwing, so callers must handle null.
     */
    fun getDeviceIdAt(i: Int): String?
    fun queryDeviceDetail(scope: CoroutineScope, id: String, name: String, channel: Int, extra: String, callback: LoadingCallback)
    /**
     * Callers may omit the argument and get false. Since overrides cannot redeclare defaults, this
     * false applies to every call made through this interface.
     */
    fun notifyDevShareInfoUpdated(type: Boolean = false)
    /**
     * The vararg ids arrive in an implementation as an IntArray. Calling with no ids at all is
     * legal and yields an empty array.
     */
    fun updateDeviceStatuses(listener: HomeTab, vararg deviceId: Int)
    fun removeDevice(id: String)
    /**
     * Being suspend, it can only be called from a coroutine or another suspend function. It
     * returns a non-null String directly rather than through a callback.
     */
    suspend fun fetchDeviceDescription(id: String): String
    fun setDeviceIdList(order: String, array: List<String>)
    fun findDevIndex(id: String, channel: Int, name: String, isFav: Boolean, type: Int): DevIndex?
    fun requestDeviceNickname(scope: CoroutineScope, name: String, callback: ResponseHandler<String>)
    fun getDeviceModelName(id: String): String?
    suspend fun fetchDeviceConfigs(id: String, channel: List<String>): Pair<Int, List<DeviceConfigBean>?>
    /**
     * Takes a Long id, unlike the String-keyed hasDevice, so a caller holding a String id has to
     * convert it first.
     */
    fun hasDeviceId(id: Long): Boolean
    fun renameDevice(id: String, name: String)
    fun isDeviceShared(id: String): Boolean
    fun fetchDeviceOwner(id: String, callback: ResponseHandler<String>)
    /**
     * Registers a lambda that receives a single Int. setDeviceListListener takes a lambda of the
     * same (Int) -> Unit shape.
     */
    fun setRefreshCallback(callback: (Int) -> Unit)
    fun updateChannelSelection(id: String, channel: Int, list: ArrayList<Int>, callback: LoadingCallback, tag: String)
    /**
     * Elements of this list are nullable, whereas getLocalDeviceCacheList returns an ArrayList of
     * non-null LocalDeviceCacheBean, so each call site needs different null handling.
     */
    fun getLocalDeviceCache(): List<LocalDeviceCacheBean?>
    /**
     * The scope comes from the caller rather than from the implementation. The outcome arrives as
     * an Int plus a Boolean that may be null, so the callback must handle a missing Boolean.
     */
    fun requestDeviceStatus(scope: CoroutineScope, name: String, callback: (Int, Boolean?) -> Unit)
    fun clearDeviceCache()
    fun getDeviceChannelIds(name: String, type: Int): List<String>
    fun isDeviceListLoaded(): Boolean
    /** Marks the list as loaded (the Wi-Fi direct list's load, done). */
    fun setDeviceListLoaded(loaded: Boolean)
    /** Reads a device of a list (by cloud id and list type) from the device library off the main thread, then hands it over on the main thread. */
    fun reqLoadDeviceInfo(scope: CoroutineScope, devID: String, listType: Int, callback: (DeviceForList) -> Unit)
    /**
     * The handler is nullable and defaults to null, so a caller that does not need the Int result
     * can leave it out.
     */
    fun updateMeshDiscoverDevListByDevID(id: String, status: Int, callback: ResponseHandler<Int>? = null)
    fun batchUpdateDevices(scope: CoroutineScope, list1: List<DeviceForList>, tag: String, id: Int, callback: ResponseHandler<String>)
    fun requestChannelSettings(scope: CoroutineScope, id: String, channel: Int, status: Int, list: List<String>, callback: ResponseHandler<Int>)
    fun getDeviceListBeans(): ArrayList<DeviceListBean>
    fun setDevicePosition(pos: String, id: Int)
    fun updateDeviceRemark(deviceId: String, name: String, id: String, high: Boolean, callback: ResponseHandler<String>)
    fun setDeviceRetryCount(value: Long, reload: Int, retry: Int)
    fun setAutoRefresh(name: Boolean)
    fun getDevIndexAt(id: Int): DevIndex?
    fun requestRouterScanResult(scope: CoroutineScope, callback: (DeviceForList, ArrayList<RouterHyfiScanExt>) -> Unit)
    fun removeDevices(list: List<DeviceForList>)
    fun getDevicesByHome(id: String): List<DeviceForList?>
    fun fetchDeviceIdsByGroup(list: List<String>, sort: Int, callback: ResponseHandler<String>)
    /**
     * The handler is nullable but has no default, so callers that want no result must pass null
     * explicitly.
     */
    fun setDeviceSharing(name: String, tag: Boolean, callback: ResponseHandler<String>?)
    fun isDeviceCloudBound(id: String): Boolean
    fun getDeviceCount(): Int
    fun isDeviceOwned(id: String): Boolean
    fun addCloudRouters(client: List<DeviceCloudRouterDiscover>)
    fun getDevicesInGroup(id: String): List<DeviceForList?>
    fun getChannelIds(id: String): MutableList<String>?
    fun setDeviceFavorite(id: Long, ver: Boolean)
    fun setShowOffline(status: Boolean)
    fun getLocalDeviceCacheList(): ArrayList<LocalDeviceCacheBean>
    fun setDeviceAlias(name: String, id: String)
    fun getDeviceProperties(): List<Map<String, String>>
    fun setDeviceChannels(id: String, tag: MutableList<String>)
    fun deleteDevices(tag: MutableList<String>)
    fun requestDeviceSync(scope: CoroutineScope, list1: List<DeviceForList>, tag: Boolean, callback: ResponseHandler<String>)
    /**
     * Reads the device lists again; the callback gets 1 once the load has ended.
     */
    fun reqSyncDeviceList(isForce: Boolean, callback: ResponseHandler<Int>)
    fun setDeviceField(version: String, field: String)
    fun requestDeviceListUpdate(scope: CoroutineScope, list1: List<DeviceForList>, list: List<String>, id: String, level: String, callback: ResponseHandler<String>)
    fun requestDeviceBatchConfig(scope: CoroutineScope, list1: ArrayList<DeviceForList>, type: Int, name: String, truncate: Int, tag: Boolean, callback: ResponseHandler<String>)
    fun isDeviceAvailable(id: String): Boolean
    fun setDeviceGroups(id: String, list1: List<String>, list2: List<String>)
    fun isDeviceListReady(): Boolean
    fun getDeviceById(name: String): DeviceForList?
    fun setDeviceEnabled(name: String, enabled: Boolean)
    /**
     * Both the handler and the String it receives are nullable. The handler defaults to null, and
     * a receiving handler must accept a null value.
     */
    fun devGetSmartSwitchStatus(id: String, callback: ResponseHandler<String?>? = null)
    fun setDeviceTags(id: String, tags: List<String>, list2: List<String>)
    fun isDeviceListSynced(): Boolean
    fun requestDeviceSettings(scope: CoroutineScope, callback: ResponseHandler<String>)
    fun resetDeviceCache()
    fun getDeviceByIndex(id: String, index: Int): DeviceForList?
    fun devGetLightGroupScenes(id: String, callback: ResponseHandler<String?>? = null)
    fun fetchDeviceCapability(id: String, callback: ResponseHandler<String>)
    fun requestDeviceCheck(scope: CoroutineScope, name: String, channel: Int, listener: DevResponseListener)
    fun setDeviceListListener(listener: (Int) -> Unit)
    fun getCurrentHomeId(): String
    fun updateDeviceFirmware(list: List<DeviceForList>)
    fun updateDeviceGroupMembers(version: String, id: String, extra: String, list: List<String>?, tag: List<String>?)
    fun getOnlineDevices(): List<DeviceForList>
    fun devGetLightScenes(id: String, callback: ResponseHandler<String?>? = null)
    /**
     * The handler is nullable and has no default value.
     */
    fun fetchDeviceCount(deviceId: Boolean, callback: ResponseHandler<Int>?)
    fun getDevicesByType(order: Int): List<DeviceForList?>
    fun requestChannelStatus(scope: CoroutineScope, id: Long, channel: Int, status: Boolean, listener: DevResponseListener)
    fun setDeviceLocation(id: String, area: String, callback: ResponseHandler<String>)
    fun setDeviceOwner(id: String, owner: String)
    fun fetchDeviceDetail(id: String, callback: ResponseHandler<String>)
    fun addDevices(list: List<DeviceForList>)
    fun setDeviceAttribute(id: String, field: String, flag: String)
    /**
     * The return type is non-null, so an implementation cannot signal a missing device with null;
     * it must return some DeviceForList or throw. The same holds for getDeviceByIdAndType and
     * getDeviceByChannel.
     */
    fun getDeviceByIdAndChannel(id: Long, channel: Int, type: Int): DeviceForList
    fun setFirmwareBatchInfo(infos: List<FwListBatchInfoBean>)
    fun setDeviceOrderIds(array: MutableList<String>, order: Int)
    fun refreshDeviceList()
    fun getDeviceByIdAndType(id: Long, type: Int): DeviceForList
    fun findDevIndexByName(version: String, channel: Int, flag: String, disable: Boolean, type: Int): DevIndex?
    fun loadDeviceList(type: Int, callback: LoadDevListCallBack)
    fun fetchDeviceChannels(id: String, callback: ResponseHandler<String>)
    fun setDeviceValue(scope: CoroutineScope, name: String, score: Int, callback: ResponseHandler<Int>)
    /**
     * Elements may be null, unlike getDeviceList, whose elements are non-null DeviceForList.
     */
    fun fetchDeviceList(count: Int, type: HomeTab): List<DeviceForList?>
    fun getDevIndex(init: Int, page: Int): DevIndex?
    fun getDeviceStatusCode(id: String, channel: Int, flag: String, type: Int): Int
    fun fetchDeviceSummary(id: String, callback: ResponseHandler<String>)
    fun fetchDeviceAttribute(id: String, field: String, callback: ResponseHandler<String>)
    fun queryDeviceChannel(scope: CoroutineScope, name: String, parentId: Int, channel: Int, callback: LoadingCallback)
    fun getAllDevices(): List<DeviceForList?>
    fun requestDeviceSyncList(scope: CoroutineScope, list: List<DeviceForList>, tag: String, callback: ResponseHandler<String>)
    /**
     * The LoadDevListCallBack defaults to null, so the load can be triggered without any
     * completion callback.
     */
    fun devReqLoadLocalList(scope: CoroutineScope, task: Boolean, callback: LoadDevListCallBack? = null)
    fun setDeviceStatusCode(id: String, channel: Int, code: Int)
    fun requestDeviceLocation(scope: CoroutineScope, list: List<DeviceForList>, name: String, callback: ResponseHandler<String>)
    fun getHomeBeans(): List<HomeBean>
    fun getCurrentUserId(): String?
    suspend fun fetchLightGroups(id: String?): List<GroupBean>
    fun getDeviceCache(): OrderUpdateCallback
    fun getSpeakerInfoList(): List<NetworkSpeakerInfoBean>
    fun isDeviceSupported(deviceId: DeviceForList): Boolean
    fun setDeviceNote(id: String, name: String)
    fun getDeviceCloudId(): String?
    fun requestSpeakerInfo(scope: CoroutineScope, name: String, channel: Int, callback: ResponseHandler<List<NetworkSpeakerInfoBean>>)
    fun requestChannelSelection(scope: CoroutineScope, order: String, channel: ArrayList<Int>, id: Int, callback: LoadingCallback)
    fun requestSpeakerAudition(scope: CoroutineScope, name: String, channel: Int, list: List<String>, callback: ResponseHandler<StartNetworkSpeakerAuditionResponse>)
    /**
     * Generic over T and ordered by the given comparator. Each result pair's second element is
     * typed T?, so an element can come back with no partner, and callers must check it before use.
     */
    fun <T> pairSortedLists(array: List<T>, older: List<T>, comparator: Comparator<T>): List<Pair<T, T?>>
    fun isDeviceListDirty(): Boolean
    fun getHomeList(): List<HomeBean>
    fun hasDevice(id: String): Boolean
    /**
     * Takes the whole DeviceForList rather than an id, so the caller must already hold the device
     * object.
     */
    fun isDeviceChannelOnline(device: DeviceForList, channel: Int): Boolean
    /**
     * A null return is distinct from an empty list, so callers must tell the two apart.
     */
    fun getSpeakerVolumes():  List<NetworkSpeakerVolumeBean>?

    /** Sets the recorder's shout (broadcast) volume; the speakers' view model calls it. */
    fun setDeviceVolume(scope: CoroutineScope, devID: String, channelID: Int, volume: Int, callback: LoadingCallback)
    fun getCurrentHomeToken(): String
    fun clearDevices(devices: List<DeviceForList>)
    fun setDeviceCloudToken(id: String, name: String)
    fun isDeviceBound(id: String): Boolean
    fun setDeviceListVisible(visible: Boolean)
    fun fetchGroupDiff(name: List<GroupBean>, id: List<GroupBean>, callback: ResponseHandler<String>)
    fun requestDeviceRefresh(scope: CoroutineScope, id: String, channel: Int, callback: () -> Unit)
    /**
     * Returns null or a list of LightSceneBean for the given name. Null and empty are separate
     * outcomes.
     */
    fun getLightSceneList(name: String): List<LightSceneBean>?
    fun getDeviceByName(deviceId: String): DeviceForList?
    fun requestFirmwareBatchInfo(scope: CoroutineScope, list: List<String>, callback: ResponseHandler<List<FwListBatchInfoBean>?>)
    fun isAnyDeviceOnline(): Boolean
    fun isLocalListLoaded(): Boolean
    fun isHomePageInitModelFinish(): Boolean
    fun getDevicesByRoom(name: String): List<DeviceForList?>
    fun requestDeviceBatchUpdate(scope: CoroutineScope, list: List<String>, id: String, name: String, callback: ResponseHandler<String>)
    fun setDeviceIndex(id: String, index: Int)
    fun requestDeviceChannelDetail(scope: CoroutineScope, id: String, channel: Int, name: Int, callback: LoadingCallback)
    /**
     * The map is keyed by String with GroupOrderTag values. The handler is nullable and may be
     * passed as null.
     */
    fun sortGroupOrder(list: Map<String, GroupOrderTag>, id: String, callback: ResponseHandler<String>?)
    fun setDevicesInGroup(version: String, list: List<DeviceForList>)
    fun getChannelList(id: String, flag: String): List<ChannelForList>
    fun queryDeviceName(id: String, callback: (String?) -> Unit)
    fun clearHomeDevices(id: String)
    /**
     * Takes the full DeviceForList plus two Strings. The handler is nullable without a default.
     */
    fun updateDeviceInfo(device: DeviceForList, alias: String, owner: String, callback: ResponseHandler<String>?)
    fun setGroupList(list: List<GroupBean>)
    /**
     * Unlike the other scope-taking requests, this one returns a Job, which the caller can keep to
     * cancel or join the work it started.
     */
    fun requestDeviceStatusFlow(scope: CoroutineScope, name: String, channel: Int, list: List<String>, callback: ResponseHandler<List<String>>): Job
    fun getCurrentDeviceId(): String?
    fun getCurrentUserName(): String
    fun getCachedDevice(id: String): DeviceForList?
    fun requestDeviceBindState(scope: CoroutineScope, name: String, id: String, channel: Int, callback: ResponseHandler<Boolean>)
    /**
     * Returns a non-null list with non-null elements. By contrast, getAllDevices and several
     * filtered getters return List<DeviceForList?>.
     */
    fun getDeviceList(): List<DeviceForList>
    fun getDeviceByChannel(id: String, r: Int, type: Int): DeviceForList
    fun updateDeviceGroupList(scope: CoroutineScope, list1: List<DeviceForList>, list: List<String>, callback: ResponseHandler<String>)
    fun isDeviceListEmpty(): Boolean
    fun setCacheLimit(start: Int, end: Int)
    fun getDeviceTypeCount(order: Int): Int
    fun requestDeviceConfig(scope: CoroutineScope, parentId: String, parentName: String, index: Int, type: Boolean, callback: LoadingCallback)
    fun removeDeviceCache(id: String)
    fun setDeviceSortMode(mode: Int)
    fun isSyncInProgress(): Boolean
    fun getDevicesByOwner(id: String): List<DeviceForList?>
    fun setSyncEnabled(tag: Boolean)
    fun getDeviceSnapshot(): List<DeviceForList>
    /**
     * Takes an Int together with a HomeTab listener. updateDeviceStatuses and fetchDeviceList also
     * accept a HomeTab.
     */
    fun subscribeDeviceList(interval: Int, listener: HomeTab)
    fun isDeviceSharing(): Boolean
    fun getDeviceByNameAndChannel(tag: String, id: Int): DeviceForList?
    fun getGroupBeans(): List<GroupBean>
    fun getOfflineDevices(): List<DeviceForList>
    fun getDeviceRepository(): LoadingState
    fun resetDeviceList()
    /**
     * Nullable list result, unlike getOnlineDevices and getOfflineDevices, which always return a
     * list.
     */
    fun getDevicesByCategory(category: Int): List<DeviceForList>?
    fun requestNetworkSpeakerVolume(scope: CoroutineScope, name: String, channel: Int, list: List<String>, callback: ResponseHandler<List<NetworkSpeakerVolumeBean>>)
    /**
     * Returns List<DeviceForList> with non-null elements, the same type as getDeviceList and
     * getDeviceSnapshot.
     */
    fun getDeviceListCopy(): List<DeviceForList>
}
