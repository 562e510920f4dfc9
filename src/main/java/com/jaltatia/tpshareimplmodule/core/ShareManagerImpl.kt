/*
 * Wraps a native share-management library behind a lazily created singleton: construction loads
 * the native libraries and keeps the handle returned by init(), and every native call afterwards
 * receives that handle. Synchronous getters return native results directly, some after reshaping
 * dual-lens doorbell entries. Request methods call onLoading on the caller's thread, run the
 * native call on Dispatchers.IO, usually raise onShareInfoChanged when the result is 0, and
 * deliver the result on Dispatchers.Main. Outgoing doorbell shares are expanded into channels 0
 * and 1, and incoming lists fold them back into one entry with channel -1. Sharing starts only
 * after phone binding and verification pass, sometimes after an LTE tips dialog.
 */
package com.jaltatia.tpshareimplmodule.core

import android.text.TextUtils
import app.resources.DeviceManagerAccessor
import com.melsaro.ipc.R.string as StringIds
import callbacks.ResponseHandler
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.ServiceUrlInfo
import com.jaltatia.tplibcomm.bean.ShareContactsBean
import com.jaltatia.tplibcomm.player.IPCPlayerManager
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.tpshareexportmodule.ShareReqCallback
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare
import com.jaltatia.tpshareexportmodule.bean.DeviceShareInfoForDevList
import com.jaltatia.tpshareimplmodule.bean.BaseShareInfoBean
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean
import com.jaltatia.tpshareimplmodule.bean.ShareInfoSocialBean
import com.jaltatia.tpshareimplmodule.ui.ShareToFriendsActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import shareentry.ShareEntryType
import java.io.File

/**
 * The only state held on the Kotlin side is nativeHandle; no results are cached here, so every
 * getter goes back to native code.
 */
class ShareManagerImpl {

companion object {
    /**
     * Created on first access under lazy's default synchronized mode, so for this accessor the
     * libraries load and init() runs once per process.
     */
    val instance: ShareManagerImpl by lazy { ShareManagerImpl() }

    /**
     * Click handler for the LTE tips dialog built in showShareEntryFlow. The dialog is dismissed
     * whichever button is pressed, and only which == 2, the button added with id 2 and the
     * continue label, opens the multi-linkage share. The fragment-based starter is used when
     * fragment is non-null, otherwise the activity-based one.
     */
    private fun onShareTipsConfirmed(
        fragment: CommonBaseFragment<*>?,
        activity: CommonBaseActivity<*>,
        shareEntryType: ShareEntryType,
        bean: ShareDeviceBean,
        isNVRBatchShare: Boolean,
        which: Int,
        view: TipsDialog
    ) {
        view.dismiss()
        if (which == 2) {
            if (fragment != null) {
                ShareToFriendsActivity.startMultiLinkageShareFromFragment(
                    fragment,
                    shareEntryType,
                    bean,
                    isNVRBatchShare
                )
            } else {
                ShareToFriendsActivity.startMultiLinkageShare(
                    activity,
                    shareEntryType,
                    bean,
                    isNVRBatchShare
                )
            }
        }
    }
}

/**
 * Creates the native state and returns the handle that every other native method in this class
 * takes as its last argument.
 */
private external fun init(): Long

/**
 * Starts at -1 and is replaced in the init block; other code can read it, but only this class
 * assigns it.
 */
var nativeHandle: Long = -1
    private set

/**
 * Order matters: the shared C++ runtime is loaded first so ShareListInfo can link against it, and
 * both are loaded before init(), because calling an external function before its library is loaded
 * throws UnsatisfiedLinkError.
 */
init {
    System.loadLibrary("c++_shared")
    System.loadLibrary("ShareListInfo")
    nativeHandle = init()
}

/**
 * Callers narrow the natives that return Long with toInt() and pass Int results through unchanged;
 * the request wrappers below treat a result of 0 as success.
 */
private external fun friendGetRemainShareQuotaNative(handle: Long): Int

private external fun friendReqAddFriendNative(
    account: String,
    alias: String,
    handle: Long
): Long

private external fun friendReqModifyAliasNative(
    sharerID: String,
    alias: String,
    handle: Long
): Long

private external fun shareGetDeviceIsSharingNative(
    cloudDeviceID: String,
    subDeviceID: Int,
    isBattery: Boolean,
    handle: Long
): Boolean

private external fun readShareInfoFromDBNative(handle: Long)
private external fun removeShareInfoByShareIDNative(shareInfoID: String, handle: Long): Int
private external fun setShareInfoDBNative(ownerID: String, dir: String, handle: Long)
private external fun shareGenerateSocialShareUrlNative(
    shareInfoID: String,
    platform: String,
    handle: Long
): String

private external fun shareGetAppDownloadUrlNative(handle: Long): String
private external fun shareGetIntimateShareCountByDeviceIDNative(
    cloudDeviceID: String,
    subDeviceID: Int,
    handle: Long
): Int

private external fun shareGetShareInfoByCloudDeviceIDNative(
    cloudDeviceID: String,
    isWiFiInfo: Boolean,
    handle: Long
):
        ArrayList<DeviceShareInfoForDevList>

private external fun shareGetShareInfoByDeviceIDNative(
    cloudDeviceID: String,
    subDeviceID: Int,
    isBattery: Boolean,
    handle: Long
): ArrayList<BaseShareInfoBean>

private external fun shareGetShareInfoBySharerIDNative(
    sharerID: String,
    handle: Long
):
        ArrayList<ShareInfoDeviceBean>

private external fun shareGetShareInfoListForDevListNative(
    isWifiDevice: Boolean,
    handle: Long
): ArrayList<DeviceShareInfoForDevList>

private external fun shareGetShareListByDeviceNative(handle: Long): ArrayList<ShareDeviceBean>
private external fun shareGetSharedIDsNative(handle: Long): ArrayList<ShareContactsBean>
private external fun shareGetSocialInfoByDeviceIDNative(
    cloudDeviceID: String,
    subDeviceID: Int,
    handle: Long
): ShareInfoSocialBean

private external fun shareIsShareExistNative(
    cloudDeviceID: String,
    contactsID: String,
    handle: Long
): Boolean

private external fun shareReqAddDeviceShareNative(
    shareDevice: Array<ShareInfoDeviceBean>,
    handle: Long
): Int

private external fun shareReqAddSocialShareNative(
    shareSocialInfo: ShareInfoSocialBean,
    handle: Long
): Int

private external fun shareReqCancelDeviceShareInfoNative(
    isWifiInfo: Boolean,
    shareInfo: Array<ShareInfoDeviceBean>,
    handle: Long
): Int

private external fun shareReqCancelShareInfoByDeviceNative(
    isWifiInfo: Boolean,
    cloudDeviceID: String,
    subDeviceIDArray: IntArray,
    handle: Long
): Long

private external fun shareReqCancelShareInfoByShareIDNative(
    isWifiInfo: Boolean,
    shareInfoID: Array<String>,
    handle: Long
): Int

private external fun shareReqCancelSocialShareInfoNative(
    shareSocialInfo: ShareInfoSocialBean,
    handle: Long
): Int

private external fun shareReqChangeShareEnableStatusNative(
    disableInfoIDArray: Array<String>,
    enableInfoIDArray: Array<String>,
    cloudDeviceId: String,
    accountStatus: Int,
    handle: Long
): Int

private external fun shareReqDeleteFriendAndShareListNative(
    sharerID: String,
    handle: Long
): Long

private external fun shareReqGetFriendListNative(isCache: Boolean, handle: Long): Long

private external fun shareReqGetIntimateShareListByDeviceAsOwnerNative(
    cloudDeviceID: String,
    subDeviceID: Int,
    handle: Long
): Int

private external fun shareReqGetIntimateShareListBySharerAsOwnerNative(
    sharerID: String,
    handle: Long
): Int

private external fun shareReqGetShareListAndFriendListNative(
    isCache: Boolean,
    handle: Long
): Long

private external fun shareReqGetShareListAsSharerNative(handle: Long): Long
private external fun shareReqGetShareListNative(isCache: Boolean, handle: Long): Long
private external fun shareReqKnockDeviceNative(
    cloudDeviceID: String,
    subDeviceID: Int,
    handle: Long
): Int

private external fun shareReqModifyDeviceShareInfoNative(
    targetShareInfo: Array<ShareInfoDeviceBean>,
    handle: Long
): Int

private external fun shareReqModifySocialShareInfoNative(
    targetShareInfo: ShareInfoSocialBean,
    handle: Long
):
        Int

private external fun setServiceUrlInfo(
    brokerServiceUrl: String,
    brokerHTTPSServiceUrl: String,
    deviceRelayServiceUrl: String,
    managedRelayServiceUrl: String,
    hlsRelayServiceUrl: String,
    handle: Long
)

/**
 * Passes five URLs by position: cer1RelayServiceUrl as the broker URL, cer1RelayHttpsServiceUrl as
 * the broker HTTPS URL, relay as the device relay, relays as the managed relay and hls as the HLS
 * relay. Any null field is sent as an empty string, because the native parameters are non-null
 * String.
 */
fun updateServiceUrlInfo(serviceUrlInfo: ServiceUrlInfo) {
    setServiceUrlInfo(
        serviceUrlInfo.cer1RelayServiceUrl.orEmpty(),
        serviceUrlInfo.cer1RelayHttpsServiceUrl.orEmpty(),
        serviceUrlInfo.relay.orEmpty(),
        serviceUrlInfo.relays.orEmpty(),
        serviceUrlInfo.hls.orEmpty(),
        nativeHandle
    )
}


/**
 * Resolves the cover device through the device manager, then asks the player manager for the cover
 * using the ID of the returned device rather than deviceID; channelId goes to both calls
 * unchanged.
 */
fun getDeviceCoverUrl(deviceID: String, channelId: Int): String? {
    val deviceForCover = DeviceManagerAccessor
        .deviceManager.getDeviceForCover(deviceID, 0, channelId)
    return IPCPlayerManager.getDeviceCover(deviceForCover.getDevID(), channelId)
}

fun getFriendRemainShareQuota(): Int {
    return friendGetRemainShareQuotaNative(nativeHandle)
}

/**
 * Uses the common request pattern: onLoading runs synchronously on the caller's thread, the native
 * call runs in a new IO scope that no caller holds, and onFinish gets the narrowed result on Main.
 * Unlike the share requests, success here does not raise onShareInfoChanged.
 */
fun addFriend(tpLinkID: String, alias: String, callback: ShareReqCallback) {
    callback.onLoading()
    val scope = CoroutineScope(Dispatchers.IO)
    scope.launch {
        val handle = friendReqAddFriendNative(tpLinkID, alias, nativeHandle)
        withContext(Dispatchers.Main) {
            callback.onFinish(handle.toInt())
        }
    }
}

/**
 * Hands the callback straight to the account service, so it runs on whatever thread that service
 * uses.
 */
fun checkUsernameRegistered(username: String, callback: ResponseHandler<Int>) {
    DeviceManagerAccessor.accountService().requestAccountCode(username, callback)
}

/**
 * Like addFriend: the Long result is narrowed to Int and no share-change event is raised.
 */
fun modifyFriendAlias(tpLinkID: String, alias: String, callback: ShareReqCallback) {
    callback.onLoading()
    val scope = CoroutineScope(Dispatchers.IO)
    scope.launch {
        val handle = friendReqModifyAliasNative(tpLinkID, alias, nativeHandle)
        withContext(Dispatchers.Main) {
            callback.onFinish(handle.toInt())
        }
    }
}

/**
 * Queries each device's owner share list one after another on IO within the caller's scope and
 * ignores every result, then calls callback on Main once all are done. The loop has no suspension
 * point, so cancelling scope midway does not stop it, but it does skip the callback. Negative
 * channels are sent as 0, e.g. -1 from a folded doorbell entry.
 */
fun runDeviceShareCheck(
    scope: CoroutineScope,
    deviceList: List<DeviceForShare>,
    callback: () -> Unit
) {
    scope.launch(Dispatchers.IO) {
        deviceList.forEach {
            shareReqGetIntimateShareListByDeviceAsOwnerNative(
                it.getCloudDeviceID(),
                it.getChannelID().coerceAtLeast(0),
                nativeHandle
            )
        }
        withContext(Dispatchers.Main) {
            callback()
        }
    }
}

/**
 * Channel IDs below 0 are sent as 0, so the folded doorbell channel -1 produced by the filter
 * methods queries channel 0.
 */
fun isDeviceSharing(deviceID: String, channelID: Int, isBattery: Boolean): Boolean {
    return shareGetDeviceIsSharingNative(
        deviceID,
        channelID.coerceAtLeast(0),
        isBattery,
        nativeHandle
    )
}

fun readShareInfoFromDB() {
    readShareInfoFromDBNative(nativeHandle)
}

/**
 * The native Int result is discarded, so callers cannot tell whether anything was removed.
 */
fun removeShareInfoByShareId(shareID: String) {
    removeShareInfoByShareIDNative(shareID, nativeHandle)
}

/**
 * Gives native code the account and a path of the form filesDir/shareInfoDB; the directory is not
 * created here.
 */
fun setShareInfoDB(account: String) {
    setShareInfoDBNative(
        account,
        BaseApplication.getInstance()
            .filesDir.absolutePath + File.separator + "shareInfoDB",
        nativeHandle
    )
}

fun generateSocialShareUrl(shareInfoID: String, platForm: String): String {
    return shareGenerateSocialShareUrlNative(shareInfoID, platForm, nativeHandle)
}

fun getAppDownloadUrl(): String {
    return shareGetAppDownloadUrlNative(nativeHandle)
}

/**
 * Runs the native query on the caller's thread, like the other getters; a channel below 0 is
 * queried as 0.
 */
fun getIntimateShareCountByDeviceId(deviceID: String, subDeviceID: Int): Int {
    return shareGetIntimateShareCountByDeviceIDNative(
        deviceID,
        subDeviceID.coerceAtLeast(0),
        nativeHandle
    )
}

fun getShareInfoByDeviceId(
    deviceID: String,
    subDeviceID: Int,
    isBattery: Boolean
): ArrayList<BaseShareInfoBean> {
    return shareGetShareInfoByDeviceIDNative(
        deviceID,
        subDeviceID.coerceAtLeast(0),
        isBattery,
        nativeHandle
    )
}

/**
 * Folds dual-lens doorbell entries: a doorbell's channel 0 and channel 1 entries come back as a
 * single entry with channel -1.
 */
fun getShareInfoBySharerId(sharerID: String): ArrayList<ShareInfoDeviceBean> {
    val shareInfoDeviceBeans =
        shareGetShareInfoBySharerIDNative(sharerID, nativeHandle)
    return filterDoorbellDualShareInfos(shareInfoDeviceBeans)
}

fun getShareInfoListForDevList(isWifiDevice: Boolean): ArrayList<DeviceShareInfoForDevList> {
    return shareGetShareInfoListForDevListNative(isWifiDevice, nativeHandle)
}

/**
 * Applies the same fold to device beans, which also resets the kept entry's name from
 * getDeviceName().
 */
fun getShareListByDevice(): ArrayList<ShareDeviceBean> {
    val shareInfoDeviceBeans =
        shareGetShareListByDeviceNative(nativeHandle)
    return filterDoorbellDualDevices(shareInfoDeviceBeans)
}

fun getSharedIds(): ArrayList<ShareContactsBean> {
    return shareGetSharedIDsNative(nativeHandle)
}

fun getSocialInfoByDeviceId(deviceID: String, subDeviceID: Int): ShareInfoSocialBean {
    return shareGetSocialInfoByDeviceIDNative(
        deviceID,
        subDeviceID.coerceAtLeast(0),
        nativeHandle
    )
}

fun isShareExist(deviceId: String, sharer: String): Boolean {
    return shareIsShareExistNative(
        deviceId, sharer, nativeHandle
    )
}

/**
 * The array is expanded before sending, so one doorbell entry picked in the UI becomes two shares,
 * on channels 0 and 1. On result 0, listeners are told share info changed before onFinish runs on
 * Main.
 */
fun addDeviceShare(deviceShareInfos: Array<ShareInfoDeviceBean>, callback: ShareReqCallback) {
    callback.onLoading()
    val scope = CoroutineScope(Dispatchers.IO)
    scope.launch {
        val handle = shareReqAddDeviceShareNative(
            expandDoorbellDualDevices(deviceShareInfos),
            nativeHandle
        )
        if (handle == 0) {
            DeviceManagerAccessor.deviceInfoService().onShareInfoChanged()
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(handle)
        }
    }
}

fun addSocialShare(socialShareInfo: ShareInfoSocialBean, callback: ShareReqCallback) {
    callback.onLoading()
    val scope = CoroutineScope(Dispatchers.IO)
    scope.launch {
        val handle = shareReqAddSocialShareNative(
            socialShareInfo,
            nativeHandle
        )
        if (handle == 0) {
            DeviceManagerAccessor.deviceInfoService().onShareInfoChanged()
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(handle)
        }
    }
}

/**
 * Unlike add and modify, the array is sent without doorbell expansion, so only the channels
 * present in deviceShareInfos are cancelled.
 */
fun cancelDeviceShareInfo(
    isWifiInfo: Boolean,
    deviceShareInfos: Array<ShareInfoDeviceBean>,
    callback: ShareReqCallback
) {
    callback.onLoading()
    val scope = CoroutineScope(Dispatchers.IO)
    scope.launch {
        val handle = shareReqCancelDeviceShareInfoNative(
            isWifiInfo,
            deviceShareInfos,
            nativeHandle
        )
        if (handle == 0) {
            DeviceManagerAccessor.deviceInfoService().onShareInfoChanged()
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(handle)
        }
    }
}

/**
 * Wraps a single channel for cancelShareInfoByDevice; the value is clamped here and again there,
 * and the second clamp leaves it unchanged.
 */
fun cancelShareInfoByDeviceChannel(
    isWifiInfo: Boolean,
    deviceID: String,
    subDeviceID: Int,
    callback: ShareReqCallback
) {
    cancelShareInfoByDevice(
        isWifiInfo,
        deviceID,
        intArrayOf(subDeviceID.coerceAtLeast(0)),
        callback
    )
}

fun cancelShareInfoByDevice(
    isWifiInfo: Boolean,
    deviceID: String,
    channelIDs: IntArray,
    callback: ShareReqCallback
) {
    callback.onLoading()
    // The copy is built on the caller's thread before launch, clamping each ID at 0: [-1, 2]
    // becomes [0, 2], and duplicates are kept.
    val tempIDArray: MutableList<Int> = ArrayList(channelIDs.size)
    for (subID in channelIDs) {
        tempIDArray.add(subID.coerceAtLeast(0))
    }
    val realIDs = tempIDArray.toIntArray()
    val scope = CoroutineScope(Dispatchers.IO)
    scope.launch {
        val handle = shareReqCancelShareInfoByDeviceNative(
            isWifiInfo,
            deviceID,
            realIDs,
            nativeHandle
        )
        // The Long result is narrowed with toInt() both for the success check and for onFinish.
        if (handle.toInt() == 0) {
            DeviceManagerAccessor.deviceInfoService().onShareInfoChanged()
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(handle.toInt())
        }
    }
}

fun cancelShareInfoByShareId(
    isWifiInfo: Boolean,
    shareInfoIDs: Array<String>,
    callback: ShareReqCallback
) {
    callback.onLoading()
    val scope = CoroutineScope(Dispatchers.IO)
    scope.launch {
        val handle = shareReqCancelShareInfoByShareIDNative(
            isWifiInfo,
            shareInfoIDs,
            nativeHandle
        )
        if (handle == 0) {
            DeviceManagerAccessor.deviceInfoService().onShareInfoChanged()
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(handle)
        }
    }
}

fun cancelSocialShareInfo(socialShareInfo: ShareInfoSocialBean, callback: ShareReqCallback) {
    callback.onLoading()
    val scope = CoroutineScope(Dispatchers.IO)
    scope.launch {
        val handle = shareReqCancelSocialShareInfoNative(
            socialShareInfo,
            nativeHandle
        )
        if (handle == 0) {
            DeviceManagerAccessor.deviceInfoService().onShareInfoChanged()
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(handle)
        }
    }
}

/**
 * A negative accountStatus is sent as 0. Unlike the other share writes, a 0 result does not raise
 * onShareInfoChanged.
 */
fun changeShareEnableStatus(
    disableShareIDs: Array<String>,
    enableShareIDs: Array<String>,
    deviceCloudID: String,
    accountStatus: Int,
    callback: ShareReqCallback
) {
    callback.onLoading()
    val scope = CoroutineScope(Dispatchers.IO)
    scope.launch {
        val handle = shareReqChangeShareEnableStatusNative(
            disableShareIDs,
            enableShareIDs,
            deviceCloudID,
            accountStatus.coerceAtLeast(0),
            nativeHandle
        )
        withContext(Dispatchers.Main) {
            callback.onFinish(handle)
        }
    }
}

fun deleteFriendAndShareList(sharerID: String, callback: ShareReqCallback) {
    callback.onLoading()
    val scope = CoroutineScope(Dispatchers.IO)
    scope.launch {
        val handle = shareReqDeleteFriendAndShareListNative(sharerID, nativeHandle)
        if (handle.toInt() == 0) {
            DeviceManagerAccessor.deviceInfoService().onShareInfoChanged()
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(handle.toInt())
        }
    }
}

fun getIntimateShareListBySharerAsOwner(sharerID: String, callback: ShareReqCallback) {
    callback.onLoading()
    val scope = CoroutineScope(Dispatchers.IO)
    scope.launch {
        val handle = shareReqGetIntimateShareListBySharerAsOwnerNative(
            sharerID,
            nativeHandle
        )
        if (handle == 0) {
            DeviceManagerAccessor.deviceInfoService().onShareInfoChanged()
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(handle)
        }
    }
}

/**
 * isCache goes to native code unchanged; success raises onShareInfoChanged before onFinish.
 */
fun getShareList(isCache: Boolean, callback: ShareReqCallback) {
    callback.onLoading()
    val scope = CoroutineScope(Dispatchers.IO)
    scope.launch {
        val handle = shareReqGetShareListNative(isCache, nativeHandle)
        if (handle.toInt() == 0) {
            DeviceManagerAccessor.deviceInfoService().onShareInfoChanged()
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(handle.toInt())
        }
    }
}

/**
 * Runs in the caller's scope, so cancelling that scope can drop onFinish. prepareFriendList is
 * called in the same IO coroutine before the combined native request.
 */
fun getShareListAndFriendList(scope: CoroutineScope, isCache: Boolean, callback: ShareReqCallback) {
    callback.onLoading()
    scope.launch(Dispatchers.IO) {
        DeviceManagerAccessor.friendService().prepareFriendList()
        val handle = shareReqGetShareListAndFriendListNative(isCache, nativeHandle)
        if (handle.toInt() == 0) {
            DeviceManagerAccessor.deviceInfoService().onShareInfoChanged()
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(handle.toInt())
        }
    }
}

/**
 * Chains two requests in a fresh IO scope and returns its Job so the caller can cancel it. A
 * negative sharer-list result is reported to onFinish and ends the chain; 0 or above continues to
 * the share-list request, whose result is reported instead, e.g. sharer 0 then list 0 gives
 * onFinish(0). No onShareInfoChanged is raised here.
 */
fun getSharerAndOwnerShareInfo(isCache: Boolean, onFinish: (Int) -> Unit): Job {
    return CoroutineScope(Dispatchers.IO).launch {
        val shareListAsSharerHandle = shareReqGetShareListAsSharerNative(nativeHandle)
        if (shareListAsSharerHandle < 0) {
            withContext(Dispatchers.Main) {
                onFinish(shareListAsSharerHandle.toInt())
            }
            return@launch
        }
        val sharerAndOwnerShareInfoHandle = shareReqGetShareListNative(
            isCache,
            nativeHandle
        )
        withContext(Dispatchers.Main) {
            onFinish(sharerAndOwnerShareInfoHandle.toInt())
        }
        // Runs only after onFinish has returned, because withContext suspends until the Main block
        // finishes; the friend-list result is ignored.
        shareReqGetFriendListNative(isCache, nativeHandle)
    }
}

/**
 * For ShareService.updateDeviceShareInfo: reloads one device's
 * share list as owner, fire and forget; a result of 0 raises onShareInfoChanged. Negative channel
 * IDs are queried as 0.
 */
fun updateShareInfoByDevice(deviceID: String, channelID: Int) {
    CoroutineScope(Dispatchers.IO).launch {
        val handle = shareReqGetIntimateShareListByDeviceAsOwnerNative(
            deviceID,
            channelID.coerceAtLeast(0),
            nativeHandle
        )
        if (handle == 0) {
            DeviceManagerAccessor.deviceInfoService().onShareInfoChanged()
        }
    }
}

/**
 * Fire and forget: there is no callback, the native result is dropped and the channel is clamped
 * at 0.
 */
fun knockDevice(deviceID: String, subDeviceID: Int) {
    CoroutineScope(Dispatchers.IO).launch {
        shareReqKnockDeviceNative(
            deviceID,
            subDeviceID.coerceAtLeast(0),
            nativeHandle
        )
    }
}

/**
 * Expanded like addDeviceShare, so an edit to a doorbell entry is sent for both channels.
 */
fun modifyDeviceShareInfo(
    deviceShareInfos: Array<ShareInfoDeviceBean>,
    callback: ShareReqCallback
) {
    callback.onLoading()
    val scope = CoroutineScope(Dispatchers.IO)
    scope.launch {
        val handle = shareReqModifyDeviceShareInfoNative(
            expandDoorbellDualDevices(deviceShareInfos),
            nativeHandle
        )
        if (handle == 0) {
            DeviceManagerAccessor.deviceInfoService().onShareInfoChanged()
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(handle)
        }
    }
}

fun modifySocialShareInfo(socialShareInfo: ShareInfoSocialBean, callback: ShareReqCallback) {
    callback.onLoading()
    val scope = CoroutineScope(Dispatchers.IO)
    scope.launch {
        val handle = shareReqModifySocialShareInfoNative(
            socialShareInfo,
            nativeHandle
        )
        if (handle == 0) {
            DeviceManagerAccessor.deviceInfoService().onShareInfoChanged()
        }
        withContext(Dispatchers.Main) {
            callback.onFinish(handle)
        }
    }
}

/**
 * Uses the caller's scope and reports the narrowed result without raising onShareInfoChanged, even
 * when it is 0.
 */
fun queryShareListAsSharer(scope: CoroutineScope, callback: ShareReqCallback) {
    callback.onLoading()
    scope.launch(Dispatchers.IO) {
        val handle = shareReqGetShareListAsSharerNative(nativeHandle)
        withContext(Dispatchers.Main) {
            callback.onFinish(handle.toInt())
        }
    }
}

/**
 * Returns the same array when there is no doorbell entry. Otherwise the non-doorbell entries keep
 * their order, and each doorbell entry is replaced by two clones appended at the end, channel 0
 * then channel 1: [A, D, B] gives [A, B, D0, D1]. The channel is set only on the clones.
 */
fun expandDoorbellDualDevices(
    shareDevices: Array<ShareInfoDeviceBean>
): Array<ShareInfoDeviceBean> {
    // 只要是分享门铃双镜头，就分享双通道
    val doorbellDualDevices =
        shareDevices.filter { it.shareDevice.isDoorbellDualDevice() }
    if (doorbellDualDevices.isNotEmpty()) {
        val result = shareDevices.toMutableList()
        // removeAll drops every element equal to a doorbell entry, and each entry in
        // doorbellDualDevices, duplicates included, adds its own pair.
        result.removeAll(doorbellDualDevices)
        val doorbellDualDeviceBeans =
            ArrayList<ShareInfoDeviceBean>()
        doorbellDualDevices.forEach {
            val realDeviceBean = it.clone()
            realDeviceBean.shareDevice.channelID = 0
            val plugDeviceBean = it.clone()
            plugDeviceBean.shareDevice.channelID = 1
            arrayOf(realDeviceBean, plugDeviceBean).toList()
                .apply {
                    doorbellDualDeviceBeans.addAll(this)
                }
        }
        result.addAll(doorbellDualDeviceBeans)
        return result.toTypedArray()
    }
    return shareDevices
}

/**
 * Mutates and returns the input list. Doorbell entries are collected first, so removal never
 * happens while shareDevices is being iterated. Example: [D ch0, D ch1, A] ends as [D ch-1, A];
 * doorbell entries on other channels stay as they are. Methods that take a channel clamp the -1
 * back to 0.
 */
fun filterDoorbellDualDevices(
    shareDevices: ArrayList<ShareDeviceBean>
): ArrayList<ShareDeviceBean> {
    val doorbellDevices = ArrayList<ShareDeviceBean>()//门铃双镜头的设备列表
    shareDevices.forEach {
        if (it.isDoorbellDualDevice()) {//判断为门铃双镜头设备
            doorbellDevices.add(it)//则添加到门铃设备列表中
        }
    }
    //通道0的保留并改为-1，通道1的从列表中移除
    doorbellDevices.forEach {
        if (it.channelID == 0) {//如果ID为0
            it.channelID = -1//则ID设为-1
            it.name = it.getDeviceName()
        } else if (it.channelID == 1) {
            // remove() deletes the first element equal to it.
            shareDevices.remove(it)//ID为1的不展示
        }

    }
    return shareDevices
}

/**
 * Performs the same fold as filterDoorbellDualDevices on share-info beans, skipping beans whose
 * shareDevice is null; names are not changed here. The input list is mutated and returned.
 */
fun filterDoorbellDualShareInfos(
    shareInfoDeviceBeans: ArrayList<ShareInfoDeviceBean>
): ArrayList<ShareInfoDeviceBean> {
    val doorbellShareInfos = ArrayList<ShareInfoDeviceBean>()//门铃双镜头分享列表
    shareInfoDeviceBeans.forEach {
        if (it.shareDevice != null && it.shareDevice.isDoorbellDualDevice()) {//判断为门铃双镜头设备
            doorbellShareInfos.add(it)//则添加到门铃双镜头列表中
        }
    }
    //通道0的保留并改为-1，通道1的从列表中移除
    doorbellShareInfos.forEach {
        if (it.shareDevice.channelID == 0) {//如果ID为0
            it.shareDevice.channelID = -1//则ID设为-1
        } else if (it.shareDevice.channelID == 1) {
            shareInfoDeviceBeans.remove(it)//ID为1的不展示
        }
    }
    return shareInfoDeviceBeans
}

/**
 * Has three outcomes. A bound LTE device shows a tips dialog, where button 2 continues to the
 * multi-linkage share and button 1 only closes it. A bound non-LTE device goes straight to the
 * multi-linkage share. With no bound device, the share-to-friends screen opens with a null device
 * and intimateShareCount. In every branch, the fragment-based starter is used when fragment is
 * non-null.
 */
fun showShareEntryFlow(
    shareEntryType: ShareEntryType,
    activity: CommonBaseActivity<*>,
    fragment: CommonBaseFragment<*>?,
    bindDevice: ShareDeviceBean?,
    isNVRBatchShare: Boolean,
    intimateShareCount: Long
) {
    if (bindDevice != null) {
        if (bindDevice.isSupportLTE) {
            // The dialog is shown on the activity's fragment manager, tagged with the activity's
            // simple class name plus _flow_share, even when a fragment was given.
            TipsDialog.newInstance(
                BaseApplication.getInstance()
                    .getString(StringIds.lteShareTipsTitle),
                BaseApplication.getInstance()
                    .getString(StringIds.lteShareTipsContent),
                false, false
            )
                .addButton(
                    2,
                    BaseApplication.getInstance()
                                   .getString(StringIds.lteShareTipsContinue)
                )
                .addButton(
                    1,
                    BaseApplication.getInstance()
                                   .getString(StringIds.lteShareTipsCancel)
                )
                .setOnClickListener { which, dialog ->
                    onShareTipsConfirmed(
                        fragment,
                        activity,
                        shareEntryType,
                        bindDevice,
                        isNVRBatchShare,
                        which,
                        dialog
                    )
                }
                .show(activity.supportFragmentManager, activity.javaClass.simpleName + "_flow_share")
        } else {
            if (fragment != null) {
                ShareToFriendsActivity.startMultiLinkageShareFromFragment(
                    fragment,
                    shareEntryType,
                    bindDevice,
                    isNVRBatchShare
                )
            } else {
                ShareToFriendsActivity.startMultiLinkageShare(
                    activity,
                    shareEntryType,
                    bindDevice,
                    isNVRBatchShare
                )
            }
        }
    } else {
        if (fragment != null) {
            ShareToFriendsActivity.startShareToFriendsFromFragment(
                fragment,
                shareEntryType,
                null,
                intimateShareCount
            )
        } else {
            ShareToFriendsActivity.startShareToFriends(
                activity,
                shareEntryType,
                null,
                intimateShareCount
            )
        }
    }
}

/**
 * Gates onVerified. With no phone bound, the bind flow starts in the activity and onVerified is
 * not called here. If the account is already verified, onVerified runs at once on the current
 * thread. Otherwise a loading text is shown, and the verification status request receives a
 * SecurityVerifyCallback holding onVerified, the activity, the fragment and the scope.
 */
fun checkBindMobileAndVerify(
    scope: CoroutineScope,
    activity: CommonBaseActivity<*>,
    fragment: CommonBaseFragment<*>?,
    onVerified: () -> Unit
) {
    // 没有绑定手机
    if (TextUtils.isEmpty(DeviceManagerAccessor.accountService().getAccountPhone())) {
        DeviceManagerAccessor.accountService().bindAccountInActivity(
            scope, activity, activity.javaClass.simpleName + "_bind_mobile"
        )
    } else {
        //已经安全验证
        if (DeviceManagerAccessor.accountService().isVerified()) {
            onVerified()
        } else {
            activity.showLoadingText("")
            DeviceManagerAccessor.accountService().requestVerificationStatus(
                scope,
                BaseApplication.getInstance(),
                SecurityVerifyCallback(activity, onVerified, fragment, scope)
            )
        }
    }
}

/**
 * Entry point for sharing: showShareEntryFlow runs only on the onVerified path of
 * checkBindMobileAndVerify, so an account with no bound phone gets the bind flow instead of the
 * share screen.
 */
fun shareWithEntryCheck(
    scope: CoroutineScope,
    shareEntryType: ShareEntryType,
    activity: CommonBaseActivity<*>,
    fragment: CommonBaseFragment<*>?,
    bindDevice: ShareDeviceBean?,
    isNVRBatchShare: Boolean,
    intimateShareCount: Long
) {
    checkBindMobileAndVerify(scope, activity, fragment) {
        showShareEntryFlow(
            shareEntryType,
            activity,
            fragment,
            bindDevice,
            isNVRBatchShare,
            intimateShareCount
        )
    }
}

}
