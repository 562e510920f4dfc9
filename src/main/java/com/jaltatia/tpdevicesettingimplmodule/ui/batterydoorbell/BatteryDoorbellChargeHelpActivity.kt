/*
 * Shows a step-by-step charging help screen for a doorbell device, choosing titles, texts and
 * images from a help type passed at launch and from the device's capabilities. launch packs four
 * extras into the intent, and onCreate reads them back in initIntent. initIntent also looks up the
 * device and builds two clickable spans. refreshViews then fills the binding once. The settings
 * link either requests a boolean status through DoorbellSettingManager and opens device settings
 * with that value, or opens device settings directly.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import android.content.Intent
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import androidx.fragment.app.Fragment

import viewbinding.BatteryDoorbellChargeHelpBinding
import app.devicesetting.DoorbellSettingManager
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.utils.AppRecoveryUtils

import callbacks.ResponseHandler

import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPViewUtils

import util.toChannelId

/**
 * Launch parameters and the resolved device sit in mutable fields written once in initIntent.
 * refreshViews is only reached from onCreate, so later changes to the device never reach the
 * screen.
 */
class BatteryDoorbellChargeHelpActivity : CommonBaseActivity<BatteryDoorbellChargeHelpBinding>() {

    /**
     * Null when the lookup finds no match; every capability helper below then falls back to false
     * or an empty model.
     */
    private var device: DeviceForList? = null
    /**
     * Both spans are built in initIntent, which onCreate runs before initViews; with the calls
     * swapped, refreshViews would hand null spans to setClickString.
     */
    private var settingsSpan: ClickableSpan? = null
    private var moreTipsSpan: ClickableSpan? = null
    /**
     * Keeps the result of tryRecoverActivity so onDestroy can pass the same value to
     * restoreActivityState.
     */
    private var intercepted: Boolean = false
    /**
     * -1 here and in the two fields below matches the defaults initIntent uses when an extra is
     * absent.
     */
    private var deviceId = -1L
    private var listType = -1
    private var channelId = -1
    /**
     * Values 2 and 4 count as alternate, and 4 and 5 share the step one text. Any other value,
     * such as 3, gets the default text and image.
     */
    private var helpType: Int = 1

    companion object {
        val TAG: String = BatteryDoorbellChargeHelpActivity::class.java.simpleName

        /**
         * The extra keys must stay identical to the ones read in initIntent. The fragment's
         * activity serves as the Intent context, but the fragment itself starts it.
         */
        fun launch(fragment: Fragment, deviceId: Long, listType: Int, channelId: Int, helpType: Int) {
            val intent = Intent(fragment.activity, BatteryDoorbellChargeHelpActivity::class.java)
            intent.putExtra("extra_device_id", deviceId)
            intent.putExtra("extra_list_type", listType)
            intent.putExtra("extra_channel_id", channelId)
            intent.putExtra("message_help_type", helpType)
            fragment.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When this returns true, onCreate returns before super.onCreate, setContentView and view
        // setup, so none of them run.
        intercepted = AppRecoveryUtils.tryRecoverActivity((this))
        if (intercepted) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        initIntent()
        initViews()
    }

    override fun onDestroy() {
        // A true result skips request cancellation and super.onDestroy.
        if (AppRecoveryUtils.restoreActivityState(this, intercepted)) {
            return
        }
        // Pending setting requests are cancelled before the base teardown runs.
        SettingManagerContext.cancelRequests(stringList)
        super.onDestroy()
    }

    override fun createBinding(): BatteryDoorbellChargeHelpBinding {
        return BatteryDoorbellChargeHelpBinding.inflate(layoutInflater)
    }

    /**
     * Left empty because view setup happens in initViews, called from onCreate after the intent
     * has been read.
     */
    override fun initView() {
    }

    private fun initIntent() {
        deviceId = intent.getLongExtra("extra_device_id", -1)
        listType = intent.getIntExtra("extra_list_type", -1)
        channelId = intent.getIntExtra("extra_channel_id", -1)
        // All three identifiers take part in the lookup; a missing extra passes -1.
        device = ServiceLocator.getDeviceListService().getDeviceByIdAndChannel(deviceId, listType, channelId)
        helpType = intent.getIntExtra("message_help_type", 1)
        settingsSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Both checks compare against literals, so a null device fails the first one and
                // goes to the plain settings screen. Only a device supporting call records for
                // this list type and with isOthers exactly false takes the status-request path.
                if (device?.isSupportCallRecord(listType) == true && device?.isOthers() == false) {
                    checkAndOpenSettings()
                } else {
                    DeviceSettingActivity.start(
                        this@BatteryDoorbellChargeHelpActivity,
                        deviceId,
                        listType,
                        channelId
                    )
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // Link text is drawn without an underline; only the colour passed to
                // setClickString marks it.
                ds.isUnderlineText = false
            }
        }

        moreTipsSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The clickable text and the page title come from the same more_tips_click_text
                // string.
                ReadWebViewActivity.launch(
                    this@BatteryDoorbellChargeHelpActivity,
                    "",
                    getString(StringRes.more_tips_click_text)
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }

        }
    }

    private fun initListener() {
        // Hides the title bar divider and makes the left image close this screen.
        binding.titleBar.apply {
            updateDividerVisibility(View.GONE)
            updateLeftImage {
                finish()
            }
        }
    }

    private fun initViews() {
        initListener()
        refreshViews()
    }

    /**
     * Default texts and images are set first for every help type. For a battery doorbell with an
     * alternate help type, the later block then overwrites step one and step two. For example,
     * helpType 4 on such a device first gets step_one_content_others and img_charge_help_type_four
     * for step one. The block then hides that image and moves the same text and image to step two.
     */
    private fun refreshViews() {
        val deviceModel = getDeviceModel()
        val isAlternate = isAlternateHelpType()
        val isDualDevice = isDualDevice()
        val supportPanelCapability = isSupportPanelCapability()

        binding.chargeHelpTitleTv.text = getString(
            if (isAlternate) {
                StringRes.help_title_alternate
            } else {
                StringRes.help_title
            }
        )
        binding.stepOneTitleTv.text =
            if (supportPanelCapability) {
                getString(StringRes.step_one_title_panel)
            } else {
                getString(StringRes.step_one_title)
            }
        // sub type 11 marks a battery doorbell
        val isBatteryDoorbell = device?.getSubType() == 11

        // setClickString gets the span, the full text, the clickable part, a context and a colour.
        // LinkMovementMethod is needed so touches on the ClickableSpan reach its onClick.
        binding.stepOneContentTv.run {
            text = StringUtils.setClickString(
                settingsSpan,
                when (helpType) {
                    // helpType 1 on a battery doorbell with panel capability picks
                    // step_one_content_battery_panel. A non-battery device gets the default text
                    // for helpType 1.
                    1 -> {
                        if (isBatteryDoorbell) {
                            if (supportPanelCapability) {
                                StringRes.step_one_content_battery_panel
                            } else {
                                StringRes.step_one_content_battery
                            }
                        } else {
                            StringRes.step_one_content_default
                        }
                    }
                    2 -> {
                        if (isBatteryDoorbell) {
                            StringRes.step_one_content_type_two_battery
                        } else {
                            StringRes.step_one_content_type_two
                        }
                    }
                    4, 5 -> {
                        StringRes.step_one_content_others
                    }
                    else -> {
                        StringRes.step_one_content_default
                    }
                },
                StringRes.settings_click_text,
                context,
                ColorRes.click_text_color,
                null
            )
            movementMethod = LinkMovementMethod.getInstance()
        }

        // Alternate wins over panel capability: helpType 2 on a panel device still shows the
        // alternate title.
        binding.stepTwoTitleTv.text = getString(
            if (isAlternate) {
                StringRes.step_two_title_alternate
            } else if (supportPanelCapability) {
                StringRes.step_two_title_panel
            } else {
                StringRes.step_two_title
            }
        )
        binding.stepTwoContentTv.text = getString(
            if (isAlternate) {
                StringRes.step_two_content_alternate
            } else if (supportPanelCapability) {
                StringRes.step_two_content_panel
            } else {
                StringRes.step_two_content
            }
        )
        // For helpType 1 the special-model check comes before the panel and dual checks. For
        // helpType 2 the dual check comes first, so a dual non-battery device gets
        // img_charge_help_dual rather than img_charge_help_type_two.
        binding.stepOneIv.setImageResource(
            when (helpType) {
                1 -> {
                    if (isBatteryDoorbell) {
                        if (SettingUtil.isSpecialDeviceModel(deviceModel)) {
                            ResourceIds.img_charge_help_special_model
                        } else if (supportPanelCapability) {
                            ResourceIds.img_charge_help_battery_panel
                        } else if (isDualDevice) {
                            ResourceIds.img_charge_help_dual
                        } else {
                            ResourceIds.img_charge_help_battery
                        }
                    } else {
                        ResourceIds.img_charge_help_default
                    }
                }
                2 -> {
                    if (isDualDevice) {
                        ResourceIds.img_charge_help_dual
                    } else if (isBatteryDoorbell) {
                        ResourceIds.img_charge_help_battery
                    } else {
                        ResourceIds.img_charge_help_type_two
                    }
                }
                4 -> {
                    ResourceIds.img_charge_help_type_four
                }
                5 -> {
                    ResourceIds.img_charge_help_type_five
                }
                else -> {
                    ResourceIds.img_charge_help_default
                }
            }
        )

        // Runs only for a battery doorbell with helpType 2 or 4. It reveals the more-tips and step
        // two views and hides the step one image.
        if (isBatteryDoorbell && isAlternateHelpType()) {
            TPViewUtils.setVisibility(
                View.VISIBLE,
                binding.moreTipsLayout, binding.moreTipsTv,
                binding.stepTwoLayout, binding.stepTwoDivider, binding.stepTwoIv
            )
            binding.stepOneTitleTv.setText(StringRes.step_one_title_battery_alternate)
            binding.stepOneContentTv.run {
                text = getString(StringRes.step_one_content_battery_alternate)
            }
            binding.moreTipsTv.run {
                text = StringUtils.setClickString(
                    moreTipsSpan,
                    StringRes.more_tips_text,
                    StringRes.more_tips_click_text,
                    context,
                    ColorRes.click_text_color,
                    null
                )
                movementMethod = LinkMovementMethod.getInstance()
            }
            binding.stepOneIv.visibility = View.GONE
            binding.stepTwoTitleTv.setText(StringRes.step_two_title_battery_alternate)
            binding.stepTwoContentTv.run {
                // helpType 2 gets a clickable settings link in step two. helpType 4 reuses the
                // step one "others" text without a link, though the movement method is set in both
                // cases.
                text = if (helpType == 2) {
                    StringUtils.setClickString(
                        settingsSpan,
                        StringRes.step_two_content_type_two_battery,
                        StringRes.step_two_settings_click_text,
                        context,
                        ColorRes.click_text_color,
                        null
                    )
                } else {
                    getString(StringRes.step_one_content_others)
                }
                movementMethod = LinkMovementMethod.getInstance()
            }
            // Step two's image mirrors the step one choice for helpType 2: dual or battery.
            // helpType 4 gets the type-four image.
            binding.stepTwoIv.setImageResource(
                if (helpType == 2) {
                    if (isDualDevice) {
                        ResourceIds.img_charge_help_dual
                    } else {
                        ResourceIds.img_charge_help_battery
                    }
                } else {
                    ResourceIds.img_charge_help_type_four
                }
            )
            // Extra tips text and image are made visible only for helpType 2; nothing here hides
            // them for helpType 4.
            if (helpType == 2) {
                binding.stepTwoExtraTipsTv.run {
                    visibility = View.VISIBLE
                    setText(StringRes.step_two_extra_tips)
                }
            }
            if (helpType == 2) {
                binding.stepTwoExtraIv.run {
                    visibility = View.VISIBLE
                    setImageResource(ResourceIds.img_charge_help_extra)
                }
            }
        }

        // Panel tips follow panel capability alone, whatever the help type.
        TPViewUtils.setVisibility(
            if (supportPanelCapability) { View.VISIBLE } else { View.GONE },
            binding.panelTipsTitleView, binding.panelTipsContentView)
    }

    private fun isSupportPanelCapability(): Boolean {
        return device?.isSupportPanelCapability ?: false
    }

    private fun isAlternateHelpType(): Boolean {
        return helpType == 2 ||
                helpType == 4
    }

    private fun isDualDevice(): Boolean {
        return device?.isDoorbellDualDevice ?: false
    }

    private fun getDeviceModel(): String {
        // An empty model is passed to isSpecialDeviceModel when no device was found.
        return device?.deviceModel ?: ""
    }

    private fun checkAndOpenSettings() {
        // Does nothing when no device was found. The loading text shows in onRequest and is
        // dismissed in onResponse on both outcomes.
        device?.let {
            DoorbellSettingManager.requestBooleanStatus(
                scope,
                it.getCloudDeviceID(),
                it.getChannelID().toChannelId(0),
                object : ResponseHandler<Boolean> {
                    override fun onRequest() {
                        this@BatteryDoorbellChargeHelpActivity.showLoadingText("")
                    }

                    override fun onResponse(errorCode: Int, value: Boolean, errorMsg: String) {
                        this@BatteryDoorbellChargeHelpActivity.dismissLoading()
                        // On error code 0, the returned boolean goes to startWithBellRing along
                        // with the launch identifiers. Any other code shows the network error
                        // message for that code as a toast.
                        if (errorCode == 0) {
                            DeviceSettingActivity.startWithBellRing(
                                this@BatteryDoorbellChargeHelpActivity,
                                deviceId,
                                listType,
                                channelId,
                                value,
                                ""
                            )
                        } else {
                            showToast2(TPNetworkContext.getErrorMessage(errorCode))
                        }
                    }

                }
            )
        }
    }
}
