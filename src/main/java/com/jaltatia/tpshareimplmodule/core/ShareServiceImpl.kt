/*
 * Implements the exported ShareService interface as a thin adapter that other modules reach
 * through ARouter, forwarding nearly every call to the ShareManagerImpl singleton, ShareInfoCache,
 * ShareDeviceUtils or the share screens. Query methods fetch the share records for a device and
 * channel and read fields from the first record, or from the first record of share type 0,
 * returning an empty string, zero, false or null when nothing matches. Launch methods start the
 * select-device, device-detail or share-list activity, converting ShareDeviceBeanInfo to
 * ShareDeviceBean for the calls that take one. Request methods pass their callbacks straight
 * through to the manager, and shareImage picks a social platform or the clipboard from a string
 * key.
 */
package com.jaltatia.tpshareimplmodule.core

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.jaltatia.share.bean.TP_SHARE_MEDIA
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.tpshareexportmodule.ShareReqCallback
import com.jaltatia.tpshareexportmodule.ShareService
import com.jaltatia.tpshareexportmodule.bean.DeviceShareInfoForDevList
import com.jaltatia.tpshareexportmodule.bean.ShareDeviceBeanInfo
import com.jaltatia.tpshareexportmodule.bean.ShareInfoForPlay
import com.jaltatia.tpshareexportmodule.bean.ShareInfoForSetting
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean
import com.jaltatia.tpshareimplmodule.bean.ShareInfoDeviceBean
import com.jaltatia.tpshareimplmodule.ui.BaseShareDeviceDetailActivity
import com.jaltatia.tpshareimplmodule.ui.BaseShareSelectDeviceActivity
import com.jaltatia.tpshareimplmodule.ui.ShareMainActivity

import app.share.ShareHelper

import channel.adapter.ShareInfoCache

import shareentry.ShareEntryType

import kotlinx.coroutines.CoroutineScope

import app.resources.ShareDeviceUtils


import java.util.ArrayList

/**
 * Registered under this router path so callers obtain the implementation by navigating to
 * ShareService rather than referencing this class.
 */
@Route(path = "/Share/ShareService")
class ShareServiceImpl : ShareService {
    /**
     * The router calls this when it creates the provider; nothing is prepared here because every
     * method reads from the ShareManagerImpl singleton on demand.
     */
    override fun init(context: Context?) {
        // do nothing
    }

    /**
     * Negative channel IDs are clamped to 0 before the lookup, so -1 queries channel 0; the lookup
     * always runs with isCloudDevice false.
     */
    override fun checkShareLimit(deviceID: String, channelID: Int): Boolean {
        return !ShareManagerImpl.instance.getShareInfoByDeviceId(deviceID, channelID.coerceAtLeast(0), false).isEmpty()
    }

    override fun getShareCode(deviceID: String, channelID: Int, isCloudDevice: Boolean): String {
        return ShareManagerImpl.instance
            .getShareInfoByDeviceId(deviceID, channelID, isCloudDevice).let { list ->
                if (list.isNotEmpty()) {
                    // The code returned is the first record's owner nameString, or an empty string
                    // when there are no records or that record has no owner.
                    list[0].shareOwner?.nameString ?: ""
                } else ""
            }
    }

    override fun getShareLink(
        deviceID: String,
        channelID: Int,
        isCloudDevice: Boolean
    ): String? {
        return ShareManagerImpl.instance
            .getShareInfoByDeviceId(deviceID, channelID, isCloudDevice).let { list ->
                if (list.isNotEmpty()) {
                    // Returns the first record's shareInfoID, or null when the device and channel
                    // have no records.
                    list[0].shareInfoID
                } else null
            }
    }

    /**
     * 获取权限状态
     */

    override fun getShareStatus(
        deviceID: String,
        channelID: Int,
        isCloudDevice: Boolean
    ): Int {
        return ShareManagerImpl.instance
            .getShareInfoByDeviceId(deviceID, channelID, isCloudDevice).let { list ->
                if (list.isNotEmpty()) {
                    // Returns the first record's device permissions value, or 0 when there are no
                    // records or no share device.
                    list[0].shareDevice?.permissions ?: 0
                } else 0
            }
    }

    override fun isShareSupported(
        deviceID: String,
        channelID: Int,
        permission: Int
    ): Boolean {
        // Without any record on the clamped channel, the permission check is skipped and false is
        // returned.
        if(!checkShareLimit(deviceID, channelID)) {
            return false
        }
        // Infix and binds tighter than !=, so this tests (status and permission) != 0: a status of
        // 0b0110 with permission 0b0010 gives 0b0010 and returns true, while permission 0b1000
        // gives 0 and returns false.
        return getShareStatus(deviceID, channelID, false) and permission != 0
    }

    override fun getShareTitle(): String {
        // Returns the manager's app download URL as the title string.
        return ShareManagerImpl.instance.getAppDownloadUrl()
    }

    override fun getShareInfoForPlay(
        deviceID: String,
        channelID: Int,
        isDoorbell: Boolean
    ): ShareInfoForPlay {
        // Only the first record of share type 0 that is a ShareInfoDeviceBean with a non-null
        // shareDevice is used; later matches are ignored.
        val import = ShareManagerImpl.instance
            .getShareInfoByDeviceId(deviceID, channelID, isDoorbell)
        import.forEach { shareInfo ->
            if (shareInfo.shareType == 0 && shareInfo is ShareInfoDeviceBean) {
                val shareInfoDeviceBean = shareInfo
                if (shareInfoDeviceBean.shareDevice != null) {
                    return ShareInfoForPlay(shareInfoDeviceBean.shareDevice.videoShareUnitId,
                        shareInfoDeviceBean.shareDevice.advancedPermission,
                        shareInfoDeviceBean.shareDevice.isAuthorizedPasswordPermission)
                }
            }
        }
        // Reached when no record qualifies, giving an empty unit ID, zero advanced permission and
        // no password permission.
        return ShareInfoForPlay("", 0, false)
    }

    override fun startSharePlay(
        activity: Activity,
        entryType: ShareEntryType,
        requestCode: Int,
        isDoorbell: Boolean,
        deviceBean: ShareDeviceBeanInfo,
        enterLiveView: Boolean,
        enterPlaybackView: Boolean
    ) {
        // The exported bean is converted to the module's ShareDeviceBean, and the select screen is
        // started with true and a fresh empty list.
        val shareDevice = ShareDeviceBean.buildFrom(deviceBean)
        BaseShareSelectDeviceActivity.startSelectDeviceActivityForResult(
            activity,
            entryType,
            true,
            ArrayList(),
            isDoorbell,
            requestCode,
            shareDevice,
            enterLiveView,
            enterPlaybackView
        )
    }

    override fun startShareSetting(
        activity: Activity,
        entryType: ShareEntryType?,
        deviceBean: ShareDeviceBeanInfo,
        requestCode: Int
    ) {
        // Takes the same arguments as startShareFlow, but startShareFlow goes through the
        // for-result launcher.
        BaseShareDeviceDetailActivity.startDetailWithServiceType(
            activity,
            entryType,
            deviceBean,
            requestCode
        )
    }

    override fun startShareFlow(
        activity: Activity,
        entryType: ShareEntryType?,
        deviceBean: ShareDeviceBeanInfo,
        requestCode: Int
    ) {
        BaseShareDeviceDetailActivity.startDetailForResultWithServiceType(
            activity,
            entryType,
            deviceBean,
            requestCode
        )
    }
    override fun getShareInfoForSetting(
        deviceID: String,
        channelID: Int,
        isDoorbell: Boolean
    ): ShareInfoForSetting {
        val import = ShareManagerImpl.instance
            .getShareInfoByDeviceId(deviceID, channelID, isDoorbell)
        import.forEach { shareInfo ->
            if (shareInfo.shareType == 0 && shareInfo is ShareInfoDeviceBean) {
                val shareInfoDeviceBean = shareInfo
                // Unlike getShareInfoForPlay, a type 0 record is accepted even when shareDevice is
                // null; the password permission then falls back to false.
                return ShareInfoForSetting(shareInfoDeviceBean.ownerTPLinkID,
                    shareInfoDeviceBean.shareTimePeriodString,
                    shareInfoDeviceBean.permissionsString,
                    shareInfoDeviceBean.shareInfoName,
                    shareInfoDeviceBean.isSupportMsgPermission,
                    channelID,
                    shareInfoDeviceBean.shareDevice?.isAuthorizedPasswordPermission ?: false)
            }
        }
        // Fallback when no type 0 device record exists; the shorter constructor leaves the
        // remaining fields to their defaults.
        return ShareInfoForSetting("", "", "", "")
    }

    override fun setShareState(deviceID: String, channelID: Int, isDoorbell: Boolean) {
        ShareDeviceUtils.updateShareState(deviceID, channelID, isDoorbell)
    }

    override fun cancelShare(account: String) {
        ShareManagerImpl.instance.setShareInfoDB(account)
    }

    override fun showShareDevice(
        activity: CommonBaseActivity<*>,
        fragment: CommonBaseFragment<*>?,
        shareEntryType: ShareEntryType,
        deviceInfo: ShareDeviceBeanInfo?,
        isDoorbell: Boolean,
        requestCode: Long
    ) {
        // A null deviceInfo is passed on as null rather than converted.
        ShareManagerImpl.instance
            .showShareEntryFlow(
                shareEntryType,
                activity,
                fragment,
                if (deviceInfo != null) ShareDeviceBean.buildFrom(deviceInfo) else null,
                isDoorbell,
                requestCode
            )
    }

    override fun showShareSetting(
        scope: CoroutineScope,
        activity: CommonBaseActivity<*>,
        fragment: CommonBaseFragment<*>?,
        shareEntryType: ShareEntryType,
        deviceInfo: ShareDeviceBeanInfo?,
        isDoorbell: Boolean,
        requestCode: Long
    ) {
        // Same conversion as showShareDevice, but the manager runs an entry check inside the
        // caller's coroutine scope.
        ShareManagerImpl.instance
            .shareWithEntryCheck(
                scope,
                shareEntryType,
                activity,
                fragment,
                if (deviceInfo != null) ShareDeviceBean.buildFrom(deviceInfo) else null,
                isDoorbell,
                requestCode
            )
    }

    override fun isShareOwner(deviceId: String, sharer: String): Boolean {
        return ShareManagerImpl.instance.isShareExist(deviceId, sharer)
    }

    /**
     * 获取分享的设备列表
     */
    override fun getShareDeviceList(): List<DeviceShareInfoForDevList> {
        // Results for the true flag come first, followed by those for false, in one new list.
        return ArrayList<DeviceShareInfoForDevList>().apply {
            addAll(ShareManagerImpl.instance.getShareInfoListForDevList(true))
            addAll(ShareManagerImpl.instance.getShareInfoListForDevList(false))
        }
    }

    override fun startShareList(activity: Activity) {
        ShareMainActivity.launch(activity)
    }

    override fun reqLoadSharerAndOwnerShareInfo(onFinish: (Int) -> Unit): Any? {
        // Always requests with true and returns whatever handle the manager gives back, or null.
        return ShareManagerImpl.instance.getSharerAndOwnerShareInfo(true, onFinish)
    }

    override fun hasSharePermission(deviceID: String, channelID: Int): Boolean {
        // Reads only the cached list without a request: a channel of 0 or above must match both
        // device and channel, while a negative channel matches the first cached entry for the
        // device on any channel.
        val shareInfoByDev = ShareInfoCache.getCachedShareInfos().firstOrNull { shareInfoForDevList ->
            if (channelID >= 0) {
                (shareInfoForDevList.cloudDeviceID == deviceID && channelID == shareInfoForDevList.channelID)
            } else {
                shareInfoForDevList.cloudDeviceID == deviceID
            }
        }
        // False both when no cached entry matches and when the match is outside its share period.
        return shareInfoByDev?.isInSharePeriod == true
    }

    override fun isShareEnabled(deviceID: String, channelID: Int): Boolean {
        // Asks the manager with its third flag always set to true.
        return ShareManagerImpl.instance.isDeviceSharing(deviceID, channelID, true)
    }

    override fun updateDeviceShareInfo(deviceID: String, channelID: Int) {
        ShareManagerImpl.instance.updateShareInfoByDevice(deviceID, channelID)
    }

    override fun reqShareInfo(
        isCloudDevice: Boolean,
        deviceID: String,
        channelID: Int,
        callback: ShareReqCallback
    ) {
        // The single channel is wrapped in a one-element array for the manager's multi-channel
        // call.
        ShareManagerImpl.instance.cancelShareInfoByDevice(
            isCloudDevice,
            deviceID, intArrayOf(channelID),
            callback
        )
    }

    /**
     * Turns this account's share records of the device channel on or off
     * through the share-enable request (no record: empty lists are sent).
     */
    override fun changeShare(enable: Boolean, cloudDeviceID: String, channelID: Int, callback: ShareReqCallback) {
        // IDs come from the non-cloud lookup; an empty result still triggers the request, with two
        // empty arrays.
        val shareIDs = ShareManagerImpl.instance.getShareInfoByDeviceId(cloudDeviceID, channelID, false)
            .map { it.shareInfoID }.toTypedArray()
        // Enabling puts the IDs in the second array and disabling puts them in the first, and the
        // manager is always called with 0 for its fourth argument.
        ShareManagerImpl.instance.changeShareEnableStatus(
            if (enable) arrayOf() else shareIDs,
            if (enable) shareIDs else arrayOf(),
            cloudDeviceID, 0, callback
        )
    }

    override fun deleteShare(shareID: String) {
        ShareManagerImpl.instance.removeShareInfoByShareId(shareID)
    }

    override fun updateShareStatus(cloudDeviceID: String, channelID: Int) {
        ShareManagerImpl.instance.updateShareInfoByDevice(cloudDeviceID, channelID)
    }

    /** The account's own token, while the channel's share to this account is known. */
    override fun getShareToken(cloudDeviceID: String, channelID: Int, isDoorbell: Boolean): String? {
        // The check only looks at records already held by the manager; it does not fetch new ones.
        if (ShareManagerImpl.instance.getShareInfoByDeviceId(cloudDeviceID, channelID, isDoorbell).isEmpty()) {
            return null
        }
        // Also returns null when the router cannot supply an AccountService.
        return com.alibaba.android.arouter.launcher.ARouter.getInstance()
            .navigation(com.jaltatia.tpaccountexportmodule.core.AccountService::class.java)?.getToken()
    }

    override fun refreshShareInfo() {
        // Reloads the manager's share records from the database.
        ShareManagerImpl.instance.readShareInfoFromDB()
    }

    override fun reqShareOperation(scope: CoroutineScope, callback: ShareReqCallback) {
        // The sharer-side list query runs in the caller's scope and reports through the callback.
        ShareManagerImpl.instance.queryShareListAsSharer(scope, callback)
    }

    override fun openShareDialog(activity: Activity, fragment: Fragment, deviceBean: ShareDeviceBeanInfo, requestCode: Int, entryType: ShareEntryType?) {
        // Launches the detail screen from the fragment, passing the entry type ahead of the device
        // bean.
        BaseShareDeviceDetailActivity.startDetailFromFragment(activity, fragment, entryType, deviceBean , requestCode)
    }

    /**
     * 共享图片
     */
    override fun shareImage(
        activity: CommonBaseActivity<*>,
        title: String,
        url: String,
        platformType: String,
        bitmap: Bitmap?
    ) {
        // Each known key builds a new ShareHelper for the matching media type; any other key,
        // including an empty string, falls through to copying the URL.
        when (platformType) {
            "sina" -> {
                ShareHelper(activity, title, url).shareImage(TP_SHARE_MEDIA.SINA, bitmap)
            }
            "qq" -> {
                ShareHelper(activity, title, url).shareImage(TP_SHARE_MEDIA.QQ, bitmap)
            }
            "wechatTimeline" -> {
                ShareHelper(activity, title, url).shareImage(
                    TP_SHARE_MEDIA.WEIXIN_CIRCLE,
                    bitmap
                )
            }
            "wechatSession" -> {
                ShareHelper(activity, title, url).shareImage(
                    TP_SHARE_MEDIA.WEIXIN,
                    bitmap
                )
            }
            else -> {
                // If the service is missing or is not a ClipboardManager, the cast yields null and
                // nothing is copied.
                val systemService = activity.getSystemService(Context.CLIPBOARD_SERVICE)
                val mClipboard: ClipboardManager? =
                    systemService?.let { systemService as? ClipboardManager }
                // The clip is plain text with no label, holding only the URL; title and bitmap are
                // not used in this branch.
                val clipData =
                    url?.let { android.content.ClipData.newPlainText(null, it) }
                mClipboard?.setPrimaryClip(clipData!!)
            }


        }
    }

    override fun reqDeleteShareDevice(isWifiInfo: Boolean, cloudDeviceID: String, channelID: Int, callback: ShareReqCallback) {
        // Forwards all four arguments unchanged, so the callback receives the manager's result for
        // the single device channel.
        ShareManagerImpl.instance.cancelShareInfoByDeviceChannel(isWifiInfo, cloudDeviceID, channelID, callback)
    }
}
