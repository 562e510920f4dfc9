/*
 * Shows the device-sharing picker narrowed to the single device whose ID arrives in the launch
 * intent, and retitles its bar around how many channels are selected. start packs the extras.
 * readIntentExtras stores the ID, and getInitialDeviceList filters loadDeviceList by it. onCreate
 * and onDestroy both go through AppRecoveryUtils and share the redirected flag.
 */
package com.jaltatia.tpshareimplmodule.ui

import com.melsaro.ipc.R

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.utils.AppRecoveryUtils
import com.jaltatia.tplibcomm.bean.ShareContactsBean
import com.jaltatia.tpshareexportmodule.bean.DeviceForShare
import shareentry.ShareEntryType

class ShareSelectNVRChannelActivity : ShareSelectSurveillanceDeviceActivity() {

    /**
     * Stays -1 when the intent has no share_device_id extra.
     */
    private var shareDeviceId = -1L

    /**
     * Set in onCreate and handed back to AppRecoveryUtils in onDestroy.
     */
    private var redirected = false

    override fun getInitialDeviceList(): List<DeviceForShare> {
        // shareDeviceId对应设备
        val allNVRs = loadDeviceList()
        val availableNVRs = mutableListOf<DeviceForShare>()
        // Keeps every device whose ID equals shareDeviceId, in list order. For IDs 5, 7, 5 and
        // shareDeviceId 5, both entries with ID 5 are kept.
        allNVRs.forEach {
            if (it.getDeviceID() == shareDeviceId) {
                availableNVRs.add(it)
            }
        }
        return availableNVRs
    }

    override fun readIntentExtras() {
        // Read before the superclass reads its own extras.
        shareDeviceId = intent.getLongExtra("share_device_id", -1)
        super.readIntentExtras()
    }

    override fun onSelectionChanged() {
        val titleBar = titleBar
        // With 3 selected, the title shows the count string filled with 3, and the Share text is
        // green and calls onShareButtonClick. With none selected, the text is grey and has no
        // click callback.
        if (adapter.getSelectedCount() > 0) {
            titleBar.updateRightText(getString(R.string.common_share), ContextCompat.getColor(this, R.color.content_button_text_green)) {
                onShareButtonClick()
            }
            titleBar.updateCenterText(getString(R.string.share_selected_channel_count, adapter.getSelectedCount()))
        } else {
            titleBar.updateRightText(getString(R.string.common_share), ContextCompat.getColor(this, R.color.content_button_text_grey_cant_click), null)
            titleBar.updateCenterText(getString(R.string.share_select_channel_to_share))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        // On a redirect, super.onCreate and the rest of setup are skipped.
        if (redirected){
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)){
            return
        }
        super.onDestroy()
    }


    companion object {
        /** The channels of one recorder (shareDeviceId), with the device pickers' extras. */
        @JvmStatic
        fun start(
            activity: Activity, entryType: ShareEntryType?, contacts: ArrayList<ShareContactsBean>?,
            isShareMode: Boolean, isAddDeviceMode: Boolean, shareDeviceId: Long
        ) {
            // Only share_device_id is read in this class; the other extras go along unchanged.
            val intent = Intent(activity, ShareSelectNVRChannelActivity::class.java)
            intent.putExtra("share_entry_type", entryType)
            intent.putExtra("share_type", isShareMode)
            intent.putExtra("share_select_is_add_device", isAddDeviceMode)
            intent.putParcelableArrayListExtra("share_contacts_list", contacts)
            intent.putExtra("share_device_id", shareDeviceId)
            activity.startActivity(intent)
        }
    }
}
