/*
 * Shows a guide screen for a robot device. The agree button opens a warning dialog whose confirm
 * choice turns dust collection on. The refuse button turns it off at once. Intent extras put the
 * device id, channel and list type into the shared RobotStateViewModel, and every later navigation
 * reads them back from there. Observers react to the view model: successState shows a toast, and
 * mapIdStatus finishes this screen after one second and opens either the fast-map guide or the map
 * home. A success result from the privacy policy screen, request 3216 with result 1, also leads to
 * the map home.
 */
package com.jaltatia.tprobotimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.storage.SPUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tprobotimplmodule.ui.base.RobotBaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog
import databinding.DeviceWakeUpType
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.string as StringRes
import app.robot.RobotStateViewModel

class RobotCaptureGuideActivity :
    RobotBaseVMActivity<RobotStateViewModel, DeviceWakeUpType>(false) {

    /**
     * Set when AppRecoveryUtils.tryRecoverActivity returns true in onCreate, and handed back to
     * AppRecoveryUtils.restoreActivityState in onDestroy.
     */
    private var securityBlocked = false

    override fun createBinding(): DeviceWakeUpType = DeviceWakeUpType.inflate(layoutInflater)

    override fun createViewModel(): RobotStateViewModel =
        ViewModelProvider(this).get(RobotStateViewModel::class.java)

    /**
     * Missing extras fall back to an empty device id and -1 for channel and list type, and those
     * values are passed on to every screen started from here. The preference key puts the device
     * id into the format, so device "abc" gives "deviceIDabc_robot_capture_guide". It is written
     * as true each time the screen opens, before the user chooses anything.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.apply {
            devId = intent.getStringExtra("extra_device_id") ?: ""
            channelId = intent.getIntExtra("extra_channel_id", -1)
            mapId = intent.getIntExtra("extra_list_type", -1)
        }
        SPUtils.putBoolean(
            BaseApplication.get(),
            "deviceID%s_robot_capture_guide".format(viewModel.devId),
            true
        )
        // Called only after devId, channelId and mapId have been assigned above.
        viewModel.refreshRobotInfo()
    }

    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        setupPrivacyLink()
        binding.buttonAgree.setOnClickListener(::onPrimaryClicked)
        binding.buttonRefuse.setOnClickListener(::onSecondaryClicked)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.apply {
            successState.observe(this@RobotCaptureGuideActivity) { success ->
                if (success) {
                    showToast(getString(StringRes.robot_operate_success))
                } else {
                    showToast(getString(StringRes.robot_operate_failed))
                }
            }
            mapIdStatus.observe(this@RobotCaptureGuideActivity) { mapId ->
                val successTask = Handler(Looper.getMainLooper())
                successTask.postDelayed({
                    finish()
                    // The fast-map guide opens only when the emitted id is -2 and robotBasicState
                    // reports isCleanFinish. For example, -2 with cleaning unfinished, or any
                    // other id, goes to the map home. In both cases listType is the intent's
                    // viewModel.mapId, not the emitted value.
                    if (mapId == -2 && viewModel.robotBasicState.isCleanFinish) {
                        RobotFastMapGuideActivity.start(
                            activity = this@RobotCaptureGuideActivity,
                            devID = viewModel.devId,
                            channelId = viewModel.channelId,
                            listType = viewModel.mapId
                        )
                    } else {
                        RobotMapHomeActivity.start(
                            activity = this@RobotCaptureGuideActivity,
                            deviceId = viewModel.devId,
                            channelId = viewModel.channelId,
                            listType = viewModel.mapId
                        )
                    }
                }, 1000)
            }
        }
    }

    override fun onBasicStateChanged(devID: String) {
        // Events for other devices are ignored, so only the device this screen was opened for is
        // reloaded.
        if (devID == viewModel.devId) {
            viewModel.loadBasicState(devID)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 3216 is the request code used by RobotCapturePrivacyPolicyActivity.start, and 1 is the
        // result that screen sets. Finishing before the start means the user is not returned to
        // this guide.
        if (resultCode == 1 && requestCode == 3216) {
            finish()
            RobotMapHomeActivity.start(
                activity = this@RobotCaptureGuideActivity,
                deviceId = viewModel.devId,
                channelId = viewModel.channelId,
                listType = viewModel.mapId
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Normal creation is skipped when the check intercepts this activity
        securityBlocked = AppRecoveryUtils.tryRecoverActivity(this)
        if (securityBlocked) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // When restoreActivityState returns true, super.onDestroy is skipped, matching the early
        // return in onCreate.
        if (AppRecoveryUtils.restoreActivityState(this, securityBlocked)) {
            return
        }
        super.onDestroy()
    }

    private fun setupTitleBar() = binding.titleBar.apply {
        updateLeftImage(::onBackClicked)
        updateDividerVisibility(View.GONE)
    }

    private fun onBackClicked(view: View) = finish()

    private fun showExitDialog() {
        val dialog = TipsDialog.newInstance(
            getString(StringRes.common_warning),
            getString(StringRes.exit_capture_tips),
            false, false
        )
        dialog.setTitleTextStyle(Typeface.DEFAULT)
        // Button type codes drive the listener below. Type 2 enables dust collection and type 0
        // opens the privacy policy. Type 1 has no branch, so it only dismisses the dialog, which
        // every click does first.
        dialog.setButtonStyle(1)
            .addButton(2, getString(StringRes.common_confirm), ColorRes.theme_highlight)
            .addButton(0, getString(StringRes.robot_capture_view_privacy), ColorRes.text_normal)
            .addButton(1, getString(StringRes.common_cancel), ColorRes.text_normal)
            .setOnClickListener { type, tipsDialog ->
                tipsDialog.dismiss()
                when (type) {
                    0 -> {
                        // Opens with the agree button shown and jumpFrom 0, so that screen sets
                        // result 1 and finishes only on success. onActivityResult here then turns
                        // that result into map home navigation.
                        RobotCapturePrivacyPolicyActivity.start(
                            activity = this@RobotCaptureGuideActivity,
                            devID = viewModel.devId,
                            channelId = viewModel.channelId,
                            listType = viewModel.mapId,
                            showAgreeBtn = true,
                            jumpFrom = 0
                        )
                    }

                    2 -> {
                        viewModel.setDustCollectEnabled(true, true)
                    }
                }
            }
        dialog.show(supportFragmentManager, className)
    }

    private fun onPrimaryClicked(view: View) = showExitDialog()

    private fun setupPrivacyLink() {
        // This span opens the privacy policy without the agree button. updateDrawState turns off
        // the underline, so the link stands out only by the highlight colour passed below.
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                RobotCapturePrivacyPolicyActivity.start(
                    activity = this@RobotCaptureGuideActivity,
                    devID = viewModel.devId,
                    channelId = viewModel.channelId,
                    listType = viewModel.mapId,
                    jumpFrom = 0
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }

        }
        val clickText = binding.textUploadMapPrivacyTips
        clickText.text = StringUtils.setClickString(
            clickableSpan,
            StringRes.upload_map_privacy_tips,
            StringRes.robot_capture_clean_privacy_tips,
            clickText.context,
            ColorRes.theme_highlight,
            null
        )
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        clickText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Refusing disables dust collection without a confirmation dialog. The outcome then appears
     * through the successState toast.
     */
    private fun onSecondaryClicked(view: View) = viewModel.setDustCollectEnabled(
        false,
        true
    )

    companion object {
        // Both overloads put the three extras under the keys that initData2 reads and use request
        // code 3204. The fragment variant builds the intent from fragment.activity and delivers
        // the result to the fragment.
        fun start(activity: Activity, devID: String, channelId: Int, listType: Int) {
            val intent = Intent(activity, RobotCaptureGuideActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            activity.startActivityForResult(intent, 3204)
        }

        fun start(fragment: Fragment, devID: String, channelId: Int, listType: Int) {
            val intent = Intent(fragment.activity, RobotCaptureGuideActivity::class.java)
            intent.putExtra("extra_device_id", devID)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("extra_list_type", listType)
            fragment.startActivityForResult(intent, 3204)
        }
    }
}
