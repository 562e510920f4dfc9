/*
 * Declares the sharing feature's service contract as an ARouter IProvider, so an implementation
 * can be obtained through ARouter. Queries of share state are keyed by a cloud device ID string
 * plus a channel number and return their answer directly. The req-prefixed methods and changeShare
 * deliver results through a callback. The remaining methods open sharing UI (dialogs, play, list,
 * flow and settings screens) from the caller's activity, often with a ShareDeviceBeanInfo.
 */
package com.jaltatia.tpshareexportmodule

import android.app.Activity
import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tplibcomm.ui.fragment.base.CommonBaseFragment
import com.jaltatia.tpshareexportmodule.bean.DeviceShareInfoForDevList
import com.jaltatia.tpshareexportmodule.bean.ShareDeviceBeanInfo
import com.jaltatia.tpshareexportmodule.bean.ShareInfoForPlay
import com.jaltatia.tpshareexportmodule.bean.ShareInfoForSetting
import shareentry.ShareEntryType
import kotlinx.coroutines.CoroutineScope

interface ShareService : IProvider {

    /**
     * The caller supplies the CoroutineScope, and the outcome arrives through callback, not as a
     * return value.
     */
    fun reqShareOperation(scope: CoroutineScope, callback: ShareReqCallback)

    /**
     * The return type is nullable, so callers must cope with a channel that has no play-time share
     * info.
     */
    fun getShareInfoForPlay(
        cloudId: String,
        channelId: Int,
        localChannelID: Boolean
    ): ShareInfoForPlay?

    fun isShareSupported(cloudId: String, channelId: Int, channel: Int): Boolean

    fun getShareTitle(): String

    fun getShareDeviceList(): List<DeviceShareInfoForDevList>?

    fun checkShareLimit(cloudId: String, channelID: Int): Boolean

    fun refreshShareInfo()

    /**
     * callback defaults to a no-op lambda, so callers may omit it; what its Int and the Any?
     * result carry is left to the implementation.
     */
    fun reqLoadSharerAndOwnerShareInfo(callback: (Int) -> Unit = {}): Any?

    fun reqShareInfo(
        forcedRefresh: Boolean,
        cloudDeviceID: String,
        channelID: Int,
        callback: ShareReqCallback
    )

    /**
     * Unlike getShareInfoForPlay, the return type is non-null, so callers need no null check.
     */
    fun getShareInfoForSetting(
        cloudDeviceID: String,
        channelID: Int,
        onlyDeviceInfo: Boolean
    ): ShareInfoForSetting

    /**
     * Checks ownership against an owner name string, not against a device ID plus channel like the
     * neighbouring checks.
     */
    fun isShareOwner(cloudID: String, shareOwnerName: String): Boolean

    fun isShareEnabled(cloudDeviceID: String, channelID: Int): Boolean

    fun hasSharePermission(cloudDeviceID: String, channelID: Int): Boolean

    fun getShareStatus(cloudId: String, channelId: Int, localChannelID: Boolean): Int

    /**
     * getShareLink and getShareCode take the same arguments and both return a nullable String.
     */
    fun getShareLink(cloudId: String, channelId: Int, addDeviceInfo: Boolean): String?

    fun getShareCode(cloudId: String, channelId: Int, addDeviceInfo: Boolean): String?

    fun deleteShare(cloudDeviceID: String)

    /**
     * bitmap is nullable, so an image share can be requested without a picture.
     */
    fun shareImage(
        activity: CommonBaseActivity<*>,
        title: String,
        content: String,
        url: String,
        bitmap: Bitmap?
    )

    /**
     * fragment and deviceBeanInfo may be null; reqCloudDelay is passed as a Long, and this
     * signature fixes no unit for it.
     */
    fun showShareDevice(
        activity: CommonBaseActivity<*>,
        fragment: CommonBaseFragment<*>?,
        shareEntryType: ShareEntryType,
        deviceBeanInfo: ShareDeviceBeanInfo?,
        isLocalChannel: Boolean,
        reqCloudDelay: Long
    )

    /**
     * Same arguments as showShareDevice plus a CoroutineScope scope, the same type reqShareOperation takes.
     */
    fun showShareSetting(
        scope: CoroutineScope,
        activity: CommonBaseActivity<*>,
        fragment: CommonBaseFragment<*>?,
        shareEntryType: ShareEntryType,
        deviceBeanInfo: ShareDeviceBeanInfo?,
        isLocalChannel: Boolean,
        reqCloudDelay: Long
    )

    /**
     * Takes a plain Activity and Fragment and requires deviceBeanInfo, while entryType may be
     * null, unlike the ShareEntryType of showShareDevice.
     */
    fun openShareDialog(
        activity: Activity,
        addDeviceFragment: Fragment,
        deviceBeanInfo: ShareDeviceBeanInfo,
        retryNum: Int,
        entryType: ShareEntryType?
    )

    fun startSharePlay(
        activity: Activity,
        type: ShareEntryType,
        requestCode: Int,
        isLandScape: Boolean,
        deviceInfo: ShareDeviceBeanInfo,
        needToSetForce: Boolean,
        needStartHomeActivity: Boolean
    )

    fun startShareFlow(
        activity: Activity,
        shareEntryType: ShareEntryType?,
        deviceInfo: ShareDeviceBeanInfo,
        maxShareStartTime: Int
    )

    fun startShareList(activity: Activity)

    fun startShareSetting(
        activity: Activity,
        type: ShareEntryType?,
        deviceInfo: ShareDeviceBeanInfo,
        requestCode: Int
    )

    fun setShareState(cloudDeviceId: String, channelId: Int, shareState: Boolean)

    /**
     * Keyed by an account string rather than by a cloud device ID and channel.
     */
    fun cancelShare(account: String)
    fun updateDeviceShareInfo(deviceID: String, channelID: Int)
    /** Reloads a shared channel's share (its period and permissions) after its play ended. */
    fun updateShareStatus(cloudDeviceID: String, channelID: Int)
    /** The token a shared channel's cloud checks carry, or null when this account holds no share of it. */
    fun getShareToken(cloudDeviceID: String, channelID: Int, isDoorbell: Boolean): String?
    /** Turns sharing of a device on (shares it) or off (gives up a device shared with this account). */
    fun changeShare(enable: Boolean, cloudDeviceID: String, channelID: Int, callback: ShareReqCallback)

    /** Deletes the share records of a device's channel (a negative channel as channel 0). */
    fun reqDeleteShareDevice(isWifiInfo: Boolean, cloudDeviceID: String, channelID: Int, callback: ShareReqCallback)
}
