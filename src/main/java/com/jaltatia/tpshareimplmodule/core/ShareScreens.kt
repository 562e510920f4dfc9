package com.jaltatia.tpshareimplmodule.core

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.jaltatia.tpshareimplmodule.bean.ShareDeviceBean
import shareentry.ShareEntryType

/**
 * Written for this build: the share screens' own starters (ShareMainActivity.launch,
 * BaseShareSelectDeviceActivity.startSelectDeviceActivityForResult, BaseShareDeviceDetailActivity's
 * startDetail* and ShareToFriendsActivity's start*) with the same extras and request codes, naming
 * the screens by class name while those screens are not in the build.
 */
internal object ShareScreens {
    private const val UI = "com.jaltatia.tpshareimplmodule.ui."

    private fun intent(activity: Activity, screen: String) = Intent().setClassName(activity, UI + screen)

    fun launchMain(activity: Activity) {
        activity.startActivity(
            intent(activity, "ShareMainActivity")
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        )
    }

    fun startSelectDevice(
        activity: Activity, entryType: ShareEntryType?, isShareMode: Boolean,
        contacts: ArrayList<com.jaltatia.tplibcomm.bean.ShareContactsBean>, isAddDeviceMode: Boolean,
        deviceListSource: Int, commonDevice: ShareDeviceBean?, isMultiLinkage: Boolean, isOwner: Boolean
    ) {
        val screen = if (deviceListSource == 2) "ShareSelectSmartHomeDeviceActivity" else "ShareSelectSurveillanceDeviceActivity"
        val intent = intent(activity, screen)
        intent.putExtra("share_entry_type", entryType)
        intent.putExtra("share_type", isShareMode)
        intent.putExtra("share_select_is_add_device", isAddDeviceMode)
        intent.putExtra("share_select_is_owner", isOwner)
        intent.putParcelableArrayListExtra("share_contacts_list", contacts)
        if (commonDevice != null) {
            intent.putExtra("share_common_device_bean", commonDevice)
        }
        intent.putExtra("is_multi_linkage_share", isMultiLinkage)
        activity.startActivityForResult(intent, 418)
    }

    /** The device detail screen for the bean, with the service type set unless it is -1. */
    fun detailIntent(activity: Activity, entryType: ShareEntryType?, bean: ShareDeviceBean, serviceType: Int): Intent {
        val screen = if (bean.isSmartHomeDevice) "ShareSmartHomeDeviceDetailActivity" else "ShareSurveillanceDeviceDetailActivity"
        if (serviceType != -1) {
            bean.serviceType = serviceType
        }
        return intent(activity, screen)
            .putExtra("share_entry_type", entryType)
            .putExtra("share_common_device_bean", bean)
    }

    fun startToFriends(
        activity: Activity, fragment: Fragment?, entryType: ShareEntryType?, device: ShareDeviceBean?,
        deviceId: Long?, isMultiLinkageShare: Boolean?
    ) {
        val intent = intent(activity, "ShareToFriendsActivity")
        intent.putExtra("share_entry_type", entryType)
        if (deviceId != null) {
            intent.putExtra("share_device_id", deviceId)
        }
        if (device != null) {
            intent.putExtra("share_common_device_bean", device)
        }
        if (isMultiLinkageShare != null) {
            intent.putExtra("is_multi_linkage_share", isMultiLinkageShare)
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, 827)
        } else if (deviceId != null) {
            activity.startActivity(intent)
        } else {
            activity.startActivityForResult(intent, 827)
        }
    }
}
