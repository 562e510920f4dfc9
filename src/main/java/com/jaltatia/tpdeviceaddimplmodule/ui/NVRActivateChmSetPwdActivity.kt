/*
 * Reuses the camera password page for NVR channel activation: it reads the device, list type,
 * channel id and chosen channels from the launch intent, and on submit forwards them with the
 * entered text to NVRActivateChmResultActivity. The chosen channels also decide the base class's
 * all-activated check.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.jaltatia.tpdeviceaddimplmodule.bean.NVRActivateChmBean
import app.utils.AppRecoveryUtils

class NVRActivateChmSetPwdActivity : NVRAddCameraSetPwdActivity() {

    private var selectedChannels: ArrayList<NVRActivateChmBean>? = null
    /**
     * Filled from "extra_channel_id" and only passed on to the result page.
     */
    private var channelId = -1
    private var redirected = false

    override fun isAllActivated(): Boolean {
        // True when every chosen channel supports activation, and also when the list is empty or
        // null.
        return selectedChannels?.all { it.isSupportActivate } ?: true
    }

    override fun submitPassword() {
        // Nothing is started while selectedChannels is null; after readIntentExtras it is at least
        // an empty list.
        selectedChannels?.let {
            NVRActivateChmResultActivity.start(this,deviceId, listType, channelId, it, binding.e.text)
        }
    }

    override fun readIntentExtras() {
        deviceId = intent.getLongExtra("extra_device_id", -1)
        listType = intent.getIntExtra("extra_list_type", 0)
        channelId = intent.getIntExtra("extra_channel_id", -1)
        // Unwraps the list from the nested Bundle built in start(), falling back to an empty list
        // if either layer is missing.
        selectedChannels = intent.getBundleExtra("extra_nvr_activate_chm_list_bundle")?.getParcelableArrayList("extra_nvr_activate_chm_list") ?: ArrayList()
    }
    companion object SetPwdLauncher {
        fun start(activity: Activity, deviceId: Long, listType: Int, channelId: Int, selectedChannels: ArrayList<NVRActivateChmBean>) {
            val intent = Intent(activity, NVRActivateChmSetPwdActivity::class.java)
            val bundle = Bundle()
            intent.also {
                it.putExtra("extra_device_id", deviceId)
                it.putExtra("extra_list_type", listType)
                it.putExtra("extra_channel_id", channelId)
                // The list travels inside its own Bundle, which readIntentExtras opens with the
                // same two keys.
                bundle.putParcelableArrayList("extra_nvr_activate_chm_list", selectedChannels)
                it.putExtra("extra_nvr_activate_chm_list_bundle", bundle)
            }
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) return

        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // If AppRecoveryUtils returns true, the base onDestroy is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) return
        super.onDestroy()
    }
}
