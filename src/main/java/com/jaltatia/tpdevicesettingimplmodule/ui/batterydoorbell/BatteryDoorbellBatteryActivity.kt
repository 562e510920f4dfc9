/*
 * Shows a device's battery state, either as a row of four or five battery cells or as a single
 * progress bar, together with charging, low-battery and offline states and tip texts. The view
 * model is set up from the intent extras, and its LiveData observers redraw the screen whenever a
 * value changes. The percent observer stores the last value in batteryValue and litCellCount,
 * which the charging observer and the cell painter read later. The tip builders are called again
 * whenever charging or low-power state changes, because the link conditions depend on both. A
 * battery refresh is requested on resume, when wake-up finishes, and when the user taps the
 * battery icon or percent view.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import databinding.BatteryDoorbellBatteryBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.ringtone.BatteryDoorbellViewModel
import app.ringtone.LoadStatus
import app.track.TrackProxy
import app.utils.AppRecoveryUtils
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdevicesettingexportmodule.manager.DeviceWakeUpActivity
import com.jaltatia.tpdevicesettingimplmodule.ui.DeviceSettingActivity
import com.jaltatia.tplibcomm.ui.activity.ReadWebViewActivity
import com.jaltatia.uifoundation.progressbar.RoundProgressBar
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import kotlin.math.ceil

/**
 * Battery Doorbell Device Battery Display Activity
 */
class BatteryDoorbellBatteryActivity : DeviceWakeUpActivity<BatteryDoorbellViewModel, BatteryDoorbellBatteryBinding>() {

    /** Remaining battery percentage */
    private var batteryValue: Int = 0

    /** Link that leads to the settings */
    private var lowPowerAlarmSpan: ClickableSpan? = null

    /** Link to more battery change tips */
    private var changeTipsSpan: ClickableSpan? = null

    /** Current lit battery cell count */
    private var litCellCount: Int = 0

    /** Whether onCreate was intercepted by the recovery check */
    private var interceptedByGuard = false

    /**
     * These three views are looked up with findViewById rather than through binding, and each is
     * resolved on first use, so first use must come after the layout is set; they double as retry
     * targets in onClick.
     */
    private val batteryIconView: ImageView by lazy { findViewById(IdRes.b_battery_icon) }
    private val batteryPercentView: TextView by lazy { findViewById(IdRes.b_battery_value) }
    private val roundProgressBar: RoundProgressBar by lazy { findViewById(IdRes.b_wake_up_round_progress) }

    /**
     * Battery cell views
     */
    private var batteryCellViews: Array<ImageView> = emptyArray()

    /**
     * Configure title bar
     */
    private fun setupTitleBar() {
        with(binding.battTitleBar) {
            updateLeftImage { onBackPressed() }
            updateCenterText(getString(StringRes.b_battery_status))
            updateDividerVisibility(View.GONE)
        }
    }

    /**
     * Configure battery display layout
     */
    private fun setupBatteryLayout() {
        // Cell mode swaps the normal layout for the cell layout; otherwise only the normal
        // layout's height is changed.
        if (viewModel.isCellDisplayed()) {
            // Cell display uses the battery cell layout
            TPViewUtils.setVisibility(View.GONE, binding.batStatusLayoutNormal)
            TPViewUtils.setVisibility(View.VISIBLE, binding.batteryCellLayout.root)
        } else {
            binding.batStatusLayoutNormal.apply {
                // Set the layout height to 38.2% of the screen height
                val screenHeight = TPScreenUtils.getScreenSize(context)[1]
                // Index 1 of the screen size is the height, for example a 2000 px screen gives
                // (2000 * 0.382).toInt() = 764 px; requestLayout applies the new height.
                layoutParams.height = (screenHeight * 0.382).toInt()
                requestLayout()
            }
        }
    }

    /**
     * Update battery information TIP
     *
     * @param show Whether to display low battery tips
     */
    private fun updateRemainTip(show: Boolean) {
        // Visibility follows the flag, but the text is only rebuilt when shown, so a hidden tip
        // keeps its last text.
        TPViewUtils.setVisibility(if (show) View.VISIBLE else View.GONE, binding.batTipsLayout)
        if (show) {
            // Checks run in order: charging wins over fully charged, which wins over the
            // percentage checks.
            val remainTips: Int = when {
                viewModel.batteryCharging -> {
                    StringRes.b_battery_tips_remain_charging
                }
                viewModel.batteryFullyCharged -> {
                    StringRes.b_battery_tips_remain_full
                }
                else -> {
                    // A null percentage is not equal to 0, so before any value arrives a
                    // charge-capable device gets the insufficient tip, not the wake-up one.
                    val batteryPercent = viewModel.remainPercentLiveData.value
                    // Example: not charging, not full, charge supported and percent 0 gives the
                    // wake-up tip, while percent 5 gives the insufficient tip.
                    if (viewModel.isChargeSupported && batteryPercent == 0) {
                        StringRes.b_battery_tips_remain_wake_up
                    } else {
                        if (viewModel.isChargeSupported) {
                            StringRes.b_battery_tips_remain_insufficient
                        } else {
                            StringRes.b_battery_tips_remain_insufficient_no_charge
                        }
                    }
                }
            }
            binding.batTips.text = getString(remainTips)
        }
    }

    /**
     * Update battery TIP text message
     */
    private fun updateBatteryTipText() {
        // The prefix depends only on charge support; the low-power line below also depends on the
        // device type.
        binding.batTipsPower.text = if (viewModel.isChargeSupported) {
            // Devices that support battery charging
            getString(StringRes.b_battery_tips_power_prefix_support)
        } else {
            // Devices that don't support battery charging
            getString(StringRes.b_battery_tips_power_prefix)
        }
        // Only battery doorbells get the link-bearing tips; Doorbell Mate and all other devices
        // get the same wake-up text.
        if (viewModel.deviceForSetting.isBatteryDoorbell()) {
            // Battery Doorbell devices
            if (viewModel.isChargeSupported) {
                updateAlarmTipWithLink()
            } else {
                updateDoorbellTip()
            }
        } else if (viewModel.deviceForSetting.isDoorbellMate) {
            // Doorbell Mate devices
            binding.batTipsLowPower.text = getString(StringRes.b_battery_tips_wake_up)
        } else {
            // Other devices
            binding.batTipsLowPower.text = getString(StringRes.b_battery_tips_wake_up)
        }
    }

    /**
     * Update battery icon
     */
    private fun updateBatteryIcon() {
        // A null charging value counts as not charging, so the discharge icon is shown until data
        // arrives.
        if (viewModel.chargingLiveData.value == true) {
            // Charging state
            TPViewUtils.setImageSource(binding.batDisplayTips, ResourceIds.b_battery_charging_icon)
            TPViewUtils.setText(binding.batDisplayValue, getString(StringRes.b_battery_display_value_charging))
        } else {
            // Other states
            TPViewUtils.setImageSource(binding.batDisplayTips, ResourceIds.b_battery_discharge_icon)
            // 0 is low battery state
            val status = if (viewModel.remainPercentLiveData.value == 0) {
                StringRes.b_battery_display_value_low
            } else {
                StringRes.b_battery_display_value_normal
            }
            TPViewUtils.setText(binding.batDisplayValue, getString(status))
        }
    }

    /**
     * Update battery text tip
     */
    private fun updateAlarmTipWithLink() {
        val tipView: TextView = binding.batTipsLowPower
        // A null value passes the isCharging != true test below, so an unknown charging state is
        // treated as not charging.
        val isCharging = viewModel.chargingLiveData.value
        // The link is shown only when not charging, the low power alarm is not switched off and disassemble detection is supported
        if (isCharging != true && (viewModel.lowPowerLiveData.value != true || !viewModel.deviceForSetting.isSupportLowPowerDisassembleAlarmOff)
            && viewModel.isDisassembleDetectionSupported
        ) {
            // Devices with isSharedDevice2 get the link text coloured but not clickable; all
            // others get a clickable span that opens settings.
            if (viewModel.isSharedDevice2) {
                tipView.text = StringUtils.setColorString(
                    StringRes.b_battery_tips_power_low, StringRes.b_battery_tips_power_low_link, tipView.context,
                    ColorRes.b_white_click_effect, null
                )
            } else {
                lowPowerAlarmSpan?.let {
                    tipView.text = StringUtils.setClickString(
                        it, StringRes.b_battery_tips_power_low,
                        StringRes.b_battery_tips_power_low_link, tipView.context, ColorRes.b_green, null
                    )
                }
                // LinkMovementMethod is needed for the ClickableSpan to receive taps; it is set
                // even when the span is null and the text was left unchanged.
                tipView.movementMethod = LinkMovementMethod.getInstance()
            }
            // Returning here keeps the plain charge tip below from overwriting the link text.
            return
        }
        tipView.text = getString(StringRes.b_battery_tips_doorbell_charge)
    }

    /**
     * Doorbell devices that don't support battery charging
     */
    private fun updateDoorbellTip() {
        val tipView: TextView = binding.batTipsLowPower
        // Because && binds tighter than ||, this reads as (low power on and the alarm can be
        // turned off) or disassemble detection unsupported; either case gives the text without a
        // link.
        if (viewModel.lowPowerLiveData.value == true && viewModel.deviceForSetting.isSupportLowPowerDisassembleAlarmOff
            || !viewModel.isDisassembleDetectionSupported
        ) {
            tipView.text = getString(StringRes.b_battery_tips_doorbell_no_low_power)
        } else if (viewModel.isSharedDevice2) {
            tipView.text = StringUtils.setColorString(
                StringRes.b_battery_tips_doorbell_no_charge_lost,
                StringRes.b_battery_tips_power_low_link, tipView.context,
                ColorRes.b_white_click_effect, null
            )
        } else {
            lowPowerAlarmSpan?.let {
                tipView.text = StringUtils.setClickString(
                    it, StringRes.b_battery_tips_doorbell_no_charge_lost, StringRes.b_battery_tips_power_low_link,
                    tipView.context, ColorRes.b_green, null
                )
            }
            tipView.movementMethod = LinkMovementMethod.getInstance()
        }
        // The change-tips link is always made visible on this path, whichever branch set the
        // low-power text.
        binding.batTipsDoorbellMore.apply {
            // Show more battery change tips link
            TPViewUtils.setVisibility(View.VISIBLE, this)
            // Without the span, only the visibility changes and any earlier text is kept.
            changeTipsSpan?.let {
                text = StringUtils.setClickString(
                    it, StringRes.b_battery_tips_doorbell_place_change_prefix,
                    StringRes.b_battery_tips_doorbell_place_change, context, ColorRes.b_green, null
                )
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }


    /**
     * Create ViewBinding
     */
    override fun createBinding(): BatteryDoorbellBatteryBinding {
        return BatteryDoorbellBatteryBinding.inflate(layoutInflater)
    }

    /**
     * Create ViewModel
     */
    override fun createViewModel(): BatteryDoorbellViewModel {
        return ViewModelProvider(this)[BatteryDoorbellViewModel::class.java]
    }

    /**
     * Initialize data
     */
    override fun initData2(savedInstanceState: Bundle?) {
        viewModel.apply {
            // Missing extras default to -1, and those values are passed on unchanged to the view
            // model and later to DeviceSettingActivity.start.
            cloudDeviceId = (intent.getLongExtra("extra_device_id", -1))
            channelIndex = (intent.getIntExtra("extra_channel_id", -1))
            deviceIndex = (intent.getIntExtra("extra_list_type", -1))
            // The first load uses updateBatteryInfo or updateDoorbellSetting, while later
            // refreshes use the request* methods; the choice depends on the same capability flag.
            if (deviceForSetting.isSupportBatteryCapability) {
                updateBatteryInfo() // Refresh battery data
            } else {
                updateDoorbellSetting() // Refresh doorbell settings
            }
        }
        lowPowerAlarmSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Call-record support on a device that is not isOtherDevice goes through the view
                // model; every other case opens the device settings page directly with the stored
                // ids.
                if (viewModel.isCallRecordSupported && !viewModel.isOtherDevice) {
                    // Open settings
                    viewModel.requestAndOpenSettings(this@BatteryDoorbellBatteryActivity)
                } else {
                    // Directly enter settings page
                    DeviceSettingActivity.start(this@BatteryDoorbellBatteryActivity, viewModel.cloudDeviceId, viewModel.deviceIndex, viewModel.channelIndex)
                }
            }

            // Overriding without calling super skips ClickableSpan's default link styling and
            // leaves only the underline turned off.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        changeTipsSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The help address is read from a string resource, and the same resource is also
                // used above as the link's visible text.
                val helpUrl = getString(StringRes.b_battery_tips_doorbell_place_change)
                ReadWebViewActivity.launch(this@BatteryDoorbellBatteryActivity, "", helpUrl)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
    }

    /**
     * Initialize view
     */
    override fun initView5(savedInstanceState: Bundle?) {
        setupTitleBar()
        setupBatteryLayout()
        updateBatteryTipText()
        // The extra hint is shown only for low-power IPC devices and is hidden for every other
        // type.
        TPViewUtils.setVisibility(if (viewModel.deviceForSetting.isLowPowerIPC) View.VISIBLE else View.GONE, binding.batBatXHint)
        // Four-cell/five-cell battery cell initialization
        if (viewModel.isCellDisplayed()) {
            // The order of this array is the fill order: index 0 is lit first in
            // updateCellBackgrounds.
            batteryCellViews = if (viewModel.isFourCellBattery) {
                arrayOf(
                    binding.batteryCellLayout.batteryGrid1,
                    binding.batteryCellLayout.batteryGrid2,
                    binding.batteryCellLayout.batteryGrid3,
                    binding.batteryCellLayout.batteryGrid4
                )
            } else {
                // The fifth cell is made visible only in five-cell mode, so the layout keeps it
                // hidden for four cells.
                TPViewUtils.setVisibility(View.VISIBLE, binding.batteryCellLayout.batteryGrid5)
                arrayOf(
                    binding.batteryCellLayout.batteryGrid1,
                    binding.batteryCellLayout.batteryGrid2,
                    binding.batteryCellLayout.batteryGrid3,
                    binding.batteryCellLayout.batteryGrid4,
                    binding.batteryCellLayout.batteryGrid5
                )
            }
            // Four cells use a narrower cell width
            if (viewModel.isFourCellBattery) {
                // Each cell's width is set to a fixed 19 dp converted to pixels; five-cell mode
                // keeps the layout's width.
                batteryCellViews.forEach {
                    val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.width = TPScreenUtils.dp2px(19) // Change fixed width
                    it.layoutParams = layoutParams
                }
            }
        }
        // Both views route taps to this activity's onClick, which uses them to request a fresh
        // reading.
        TPViewUtils.setOnClickListenerTo(
            this,
            batteryIconView, batteryPercentView
        )
    }

    /**
     * Update battery cell icon background
     */
    private fun updateCellBackgrounds() {
        val totalCells = batteryCellViews.size
        for (index in 0 until totalCells) {
            // index <= litCellCount - 1 means index < litCellCount; with 3 lit of 5, indices 0 to
            // 2 get the lit background and 3 to 4 the empty one.
            if (index <= litCellCount - 1) {
                // Light up lit area based on remaining battery percentage
                if (viewModel.lowPowerLiveData.value == true) {
                    // Lit low battery background
                    batteryCellViews[index].setBackgroundResource(ResourceIds.b_cell_4s2_bat_low)
                } else {
                    // Lit normal battery background
                    batteryCellViews[index].setBackgroundResource(ResourceIds.b_cell_4s2_bat_high)
                }
            } else {
                // Unlit cell background
                batteryCellViews[index].setBackgroundResource(ResourceIds.b_cell_4s2_bat_empty)
            }
        }
    }

    /**
     * Bind View LiveData
     */
    override fun observeViewModel() {
        // super runs first so the base class's own observers are set up before this screen's.
        super.observeViewModel()
        viewModel.apply {
            remainPercentLiveData.observe(this@BatteryDoorbellBatteryActivity) {
                batteryValue = it
                // Percentage represented by a single cell
                val singleCellPercent: Int = displayedCellPower
                if (isCellDisplayed() && singleCellPercent != 0) {
                    when {
                        // Battery doorbells at 2% or less show both alerts; the when stops here,
                        // so litCellCount and the cell backgrounds keep their previous state.
                        deviceForSetting.isBatteryDoorbell() && batteryValue <= 2 -> {
                            TPViewUtils.setVisibility(View.VISIBLE, binding.batteryCellLayout.batCellLowAlert, binding.batteryCellLayout.batSqueezeAlert)
                        }
                        // Reached only when the first case did not match, so other devices at
                        // exactly 0% show just the low alert.
                        batteryValue == 0 -> {
                            TPViewUtils.setVisibility(View.VISIBLE, binding.batteryCellLayout.batCellLowAlert)
                            TPViewUtils.setVisibility(View.GONE, binding.batteryCellLayout.batSqueezeAlert)
                        }
                        else -> {
                            TPViewUtils.setVisibility(View.GONE, binding.batteryCellLayout.batCellLowAlert, binding.batteryCellLayout.batSqueezeAlert)
                            // The count rounds up so any remainder lights one more cell; for
                            // example 45% with 20% per cell gives ceil(2.25) = 3 lit cells.
                            litCellCount = ceil(batteryValue.toFloat() / singleCellPercent).toInt()
                            updateCellBackgrounds()
                        }
                    }
                } else {
                    // Single cell battery device UI
                    binding.batProgressBar.progress = batteryValue
                    binding.batPercentValue.text = it.toString()
                }
                // The icon and status text depend on the percentage too, so they are refreshed on
                // every update.
                updateBatteryIcon()
            }
            chargingLiveData.observe(this@BatteryDoorbellBatteryActivity) {
                if (it) {
                    // Uses the stored percentage, so exactly 100 shows the full-charge text and 0
                    // is used before the first percent value arrives.
                    val displayStr = if (batteryValue == 100) {
                        getString(StringRes.b_battery_display_charge_full)
                    } else {
                        getString(StringRes.b_battery_display_charging)
                    }
                    // Cell mode and progress-bar mode use different charging views; the
                    // not-charging branch hides both, so switching modes leaves nothing stale.
                    if (isCellDisplayed()) {
                        TPViewUtils.setVisibility(View.VISIBLE, binding.batChargeValue)
                        TPViewUtils.setText(binding.batCharging, displayStr)
                    } else {
                        TPViewUtils.setVisibility(View.VISIBLE, binding.batCharging4s1)
                        TPViewUtils.setText(binding.batCharging4s1Value, displayStr)
                    }
                } else {
                    // Hide charging tips
                    TPViewUtils.setVisibility(View.GONE, binding.batCharging4s1, binding.batChargeValue)
                    binding.batCharging4s1Value.text = getString(StringRes.b_battery_display_not_charging)
                }
                // The tip text is rebuilt because updateAlarmTipWithLink shows its link only while
                // not charging.
                updateBatteryTipText()
                updateBatteryIcon()
            }
            lowPowerLiveData.observe(this@BatteryDoorbellBatteryActivity) {
                // The bar's drawable is swapped on every change, even in cell mode, where the bar
                // is part of the hidden layout.
                val progressDrawable = if (it) {
                    ContextCompat.getDrawable(binding.batProgressBar.context, ResourceIds.b_battery_drawable_bar_low)
                } else {
                    ContextCompat.getDrawable(binding.batProgressBar.context, ResourceIds.b_battery_drawable_bar_normal)
                }
                binding.batProgressBar.progressDrawable = progressDrawable
                // Low-power state changes which tip and link updateAlarmTipWithLink and
                // updateDoorbellTip choose.
                updateBatteryTipText()
                // Repaints the cells with the low or normal lit background using the litCellCount
                // already stored, without recomputing it.
                if (isCellDisplayed()) {
                    // Additional four-cell/five-cell battery handling
                    updateCellBackgrounds()
                }
            }
            loadStateLiveData.observe(this@BatteryDoorbellBatteryActivity) { loadStatus ->
                // Loading/Failed/Success status
                when (loadStatus) {
                    LoadStatus.LOADING -> {
                        // Loading
                        TPViewUtils.setVisibility(View.VISIBLE, binding.batProgressLayout.root, roundProgressBar)
                        // While loading, the icon and percent views are hidden, so they cannot be
                        // tapped for another refresh.
                        TPViewUtils.setVisibility(View.GONE, binding.batContentLayout, binding.batOffLine, batteryIconView, batteryPercentView)
                    }
                    LoadStatus.OFFLINE -> {
                        TPViewUtils.setVisibility(View.VISIBLE, binding.batOffLine)
                        TPViewUtils.setVisibility(View.GONE, binding.batProgressLayout.root, roundProgressBar)
                        // Offline background depends on the device type
                        val bgIconRes = if (viewModel.deviceForSetting.isLowPowerIPC) {
                            ResourceIds.b_battery_off_line_bg_low_power_ipc
                        } else if (viewModel.deviceForSetting.getSubType() == 11) {
                            ResourceIds.b_battery_off_line_bg_sub_type
                        } else {
                            ResourceIds.b_battery_off_line_bg_default
                        }
                        TPViewUtils.setImageSource(binding.offlineBgImage, bgIconRes)
                    }
                    LoadStatus.FAIL -> {
                        // Load failure
                        TPViewUtils.setVisibility(View.VISIBLE, binding.batProgressLayout.root, batteryIconView, batteryPercentView)
                        TPViewUtils.setVisibility(View.GONE, roundProgressBar)
                    }
                    LoadStatus.SUCCESS -> {
                        // Load success
                        TPViewUtils.setVisibility(View.VISIBLE, binding.batContentLayout)
                        // The low-power prompt is shown only when the view model reports
                        // isBatteryCapabilityMissing, and is hidden otherwise.
                        TPViewUtils.setVisibility(if (viewModel.isBatteryCapabilityMissing) View.VISIBLE else View.GONE, binding.batLowPowerPrompt)
                        TPViewUtils.setVisibility(View.GONE, binding.batProgressLayout.root, roundProgressBar)
                    }
                    else -> {}
                }
            }
            lowPowerWarningLiveData.observe(this@BatteryDoorbellBatteryActivity) {
                // The warning flag decides both whether the remain tip is visible and whether its
                // text is rebuilt.
                updateRemainTip(it)
            }
        }
    }

    /**
     * Handle click event in Activity
     */
    override fun onClick(v: View) {
        // The click is tracked before it is handled, for every view routed here.
        TrackProxy.trackClick(v)
        when (v) {
            // Both views trigger the same refresh, picked by the same capability flag used in
            // initData2.
            batteryIconView, batteryPercentView -> {
                if (viewModel.deviceForSetting.isSupportBatteryCapability) {
                    viewModel.requestBatteryInfo() // Refresh battery data
                } else {
                    viewModel.requestDoorbellSetting() // Refresh doorbell settings
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery intercepts, super.onCreate is skipped entirely, so none of the base setup
        // runs for this instance.
        interceptedByGuard = AppRecoveryUtils.tryRecoverActivity(this)
        if (interceptedByGuard) {
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // The stored flag is passed back so recovery can decide whether super.onDestroy should
        // run; a true result returns early.
        if (AppRecoveryUtils.restoreActivityState(this, interceptedByGuard)) return
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Requests fresh data each time the screen returns to the foreground, including the first
        // resume after creation.
        if (viewModel.deviceForSetting.isSupportBatteryCapability) {
            viewModel.requestBatteryInfo() // Refresh battery data
        } else {
            viewModel.requestDoorbellSetting() // Refresh doorbell settings
        }

    }

    override fun onWakeUpFinished() {
        // Requests the data again once the device wake-up handled by DeviceWakeUpActivity reports
        // it has finished, using the same capability choice as onResume.
        if (viewModel.deviceForSetting.isSupportBatteryCapability) {
            viewModel.requestBatteryInfo() // Refresh battery data
        } else {
            viewModel.requestDoorbellSetting() // Refresh doorbell settings
        }


    }

}
