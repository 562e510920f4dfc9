/*
 * Shows a battery doorbell sleep help screen with two tappable links: one opens the offline help
 * of the device-add flow, and the other opens the settings modify screen for result. `launch` puts
 * the device id, channel id and list type into extras. `onCreate` reads them in
 * `readIntentExtras`, looks up the device setting, and only then binds the texts, because
 * `bindHelpTexts` picks its tip from that setting and from cached detection info. When
 * `AppRecoveryUtils` redirects in `onCreate`, all setup is skipped, and `onDestroy` hands the same
 * flag back to that helper.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingModifyActivity
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import databinding.ActivityBatteryDoorbellSleepHelpBinding
import app.devicesetting.DeviceSettingManagerImpl
import com.melsaro.ipc.R.color as ColorRes
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils

class BatteryDoorbellSleepHelpActivity : CommonBaseActivity<ActivityBatteryDoorbellSleepHelpBinding>() {
    /**
     * Stays 0 when the extra is absent, and is passed on unchanged to the setting lookups and to
     * both link targets.
     */
    private var listType: Int = 0
    private var deviceSetting: DeviceForSetting? = null
    /**
     * True when `tryRecoverActivity` took over in `onCreate`; `onDestroy` passes it to
     * `restoreActivityState`.
     */
    private var isRedirected = false

    /**
     * `listType` and `deviceId` are read at click time, not when the span is built, so the values
     * set by `readIntentExtras` are used even though `deviceId` is declared further down.
     */
    private val addDeviceSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            val startDeviceAddActivity = ServiceLocator.getStartDeviceAddActivity()
            startDeviceAddActivity.startDeviceAddOfflineHelpActivity(this@BatteryDoorbellSleepHelpActivity, listType, deviceId)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Removes the underline a `ClickableSpan` draws by default; the span keeps its other
            // paint settings.
            ds.isUnderlineText = false
        }
    }

    private val modifySettingSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // Request code 6101; `channelId` is passed as read from the intent, or -1 if the extra
            // was missing.
            DeviceSettingModifyActivity.startForResult(this@BatteryDoorbellSleepHelpActivity, deviceId, listType, 6101, channelId)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * -1 marks a missing extra and is passed as-is to the lookup and to both link targets.
     */
    private var deviceId = -1L
    private var channelId = -1

    private fun readIntentExtras() {
        deviceId = intent.getLongExtra("extra_device_id", -1)
        channelId = intent.getIntExtra("extra_channel_id", -1)
        listType = intent.getIntExtra("extra_list_type", 0)
        // May yield null, for example for an unknown id; `bindHelpTexts` then shows an empty tip.
        deviceSetting = DeviceSettingManagerImpl.getDeviceSettingById(deviceId, listType, channelId)
    }

    private fun bindHelpTexts() {
        // The tips text depends on panel capability and PIR detection support
        val setting = deviceSetting
        // Panel plus PIR gives type 1, PIR without panel gives type 2, and neither gives type 3.
        // Panel capability without PIR falls to the final branch and gives an empty tip. A missing
        // detection cache counts as no PIR, so a panel-capable device with no cache shows "".
        val tips2 = if (setting == null) {
            ""
        } else {
            val detectionInfoCache = SettingManagerContext.getDetectionInfo(setting.getCloudDeviceID(), channelId, listType)
            val supportPirDet = detectionInfoCache?.isSupportPirDet ?: false
            if (setting.isSupportPanelCapability && supportPirDet) {
                getString(StringRes.tips2Type1Content)
            } else if (!setting.isSupportPanelCapability && supportPirDet) {
                getString(StringRes.tips2Type2Content)
            } else if (!setting.isSupportPanelCapability && !supportPirDet) {
                getString(StringRes.tips2Type3Content)
            } else {
                ""
            }
        }

        binding.tipsAddDeviceTv.apply {
            text = StringUtils.setClickString(
                addDeviceSpan,
                tips2,
                getString(StringRes.addDeviceText),
                this@BatteryDoorbellSleepHelpActivity,
                ColorRes.colorLink,
                null
            )
            // Without `LinkMovementMethod`, taps on the `TextView` never reach the span's
            // `onClick`.
            movementMethod = LinkMovementMethod.getInstance()
        }

        binding.tipsModifySettingTv.apply {
            text = StringUtils.setClickString(
                modifySettingSpan,
                getString(StringRes.modifySettingPrefix),
                getString(StringRes.modifySettingSuffix),
                this@BatteryDoorbellSleepHelpActivity,
                ColorRes.colorLink,
                null
            )
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    private fun setupTitleBar() {
        binding.titleBar.apply {
            updateDividerVisibility(View.GONE)
            updateLeftImage {
                finish()
            }
        }
    }

    override fun createBinding() = ActivityBatteryDoorbellSleepHelpBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Checked before `super.onCreate`; on a redirect the method returns at once, so no
        // binding, extras or views are set up.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Extras must be read before `initViews`, because `bindHelpTexts` relies on
        // `deviceSetting`, `channelId` and `listType`.
        readIntentExtras()
        initViews()
    }

    override fun onDestroy() {
        // When the helper reports it handled the teardown, `super.onDestroy` is skipped.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) {
            return
        }
        super.onDestroy()
    }

    private fun initViews() {
        setupTitleBar()
        bindHelpTexts()
    }

    /**
     * Left empty; views are set up from `onCreate` through `initViews` instead.
     */
    override fun initView() = Unit

    companion object {
        fun launch(activity: Activity, deviceId: Long, channelId: Int, listType: Int) {
            val intent = Intent(activity, BatteryDoorbellSleepHelpActivity::class.java).apply {
                putExtra("extra_device_id", deviceId)
                putExtra("extra_channel_id", channelId)
                putExtra("extra_list_type", listType)
            }
            activity.startActivity(intent)
        }
    }
}
