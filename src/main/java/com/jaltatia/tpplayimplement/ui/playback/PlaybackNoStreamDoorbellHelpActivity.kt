/*
 * Shows a help page for a doorbell that has no stream. It has a title bar with a back button, a
 * contact sentence whose link part dials a service number, and a tip chosen by the device's PTZ
 * status. start passes the device id, channel and list type as extras. onCreate first lets
 * AppRecoveryUtils redirect and, if it does, returns before super.onCreate; otherwise it reads the
 * extras and builds the views. onDestroy hands the same redirect flag to restoreActivityState and
 * skips super.onDestroy when that returns true.
 */
package com.jaltatia.tpplayimplement.ui.playback

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import com.jaltatia.util.TPViewUtils
import app.ui.binding2.TitleTextBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResIds
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils

/**
 * 无码流设备的可视门铃帮助页面。
 */
class PlaybackNoStreamDoorbellHelpActivity :
    CommonBaseActivity<TitleTextBinding>() {
    /**
     * Keeps onCreate's recovery result so that onDestroy can hand it back to AppRecoveryUtils.
     */
    private var redirected = false

    /**
     * These defaults ("" and -1) remain when an extra is missing, and are then passed as they are
     * to getPtzMoveStatus.
     */
    private var deviceID = ""
    private var channelID = -1
    private var listType = -1

    companion object {
        @JvmStatic
        fun start(activity: Activity, deviceId: String, channelID: Int, listType: Int) {
            val intent = Intent(activity, PlaybackNoStreamDoorbellHelpActivity::class.java)
                .putExtra("extra_device_id", deviceId)
                .putExtra("extra_channel_id", channelID)
                .putExtra("extra_list_type", listType)

            activity.startActivity(intent)
        }
    }

    /**
     * Left empty; the views are built in setupViews, which onCreate calls after the extras are
     * read.
     */
    override fun initView() {
    }

    private fun readIntentExtras() {
        deviceID = intent.getStringExtra("extra_device_id") ?: ""
        channelID = intent.getIntExtra("extra_channel_id", -1)
        listType = intent.getIntExtra("extra_list_type", -1)
    }

    override fun createBinding(): TitleTextBinding {
        return TitleTextBinding.inflate(layoutInflater)
    }

    private fun setupViews() {
        binding.titleBar.updateLeftImage(ResIds.titleBarBack, ::onBackClicked)
            .updateDividerVisibility(View.GONE)

        val telClickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                dialPhoneNumber("tel:${this@PlaybackNoStreamDoorbellHelpActivity.getString(StringRes.servicePhoneNumber)}")
            }

            override fun updateDrawState(ds: TextPaint) {
                // Only the underline is removed; the link colour comes from setClickString.
                ds.isUnderlineText = false
            }
        }

        binding.actionText.text = StringUtils.setClickString(
            telClickSpan,
            StringRes.noStreamHelpContactText,
            StringRes.noStreamHelpContactClickText,
            this,
            ColorRes.linkTextColor,
            null
        )
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        binding.actionText.movementMethod = LinkMovementMethod.getInstance()

        val deviceInfoService =
            ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation() as DeviceInfoServiceForPlay
        // The lookup uses the extras, so setupViews must run after readIntentExtras.
        val ptzMoveStatus = deviceInfoService.getPtzMoveStatus(deviceID, channelID, listType)
        TPViewUtils.setText(
            binding.valueText,
            if (ptzMoveStatus.isSpyholeDoorbell) {
                // A spyhole doorbell gets its own tip; every other device gets the generic
                // doorbell tip.
                getString(StringRes.noStreamSpyholeTip)
            } else {
                getString(StringRes.noStreamDoorbellTip)
            }
        )
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When redirected, super.onCreate and all view setup are skipped.
        redirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (redirected) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        readIntentExtras()
        setupViews()
    }

    override fun onDestroy() {
        // A true result ends onDestroy without calling super.
        if (AppRecoveryUtils.restoreActivityState(this, redirected)) {
            return
        }
        super.onDestroy()
    }
}
