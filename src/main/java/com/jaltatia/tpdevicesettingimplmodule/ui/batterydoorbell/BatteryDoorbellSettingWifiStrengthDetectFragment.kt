package com.jaltatia.tpdevicesettingimplmodule.ui.batterydoorbell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider

import app.binding5.WifiStrengthDetectBinding
import app.filter.codes.AnimResources
import app.filter.codes.ColorRes
import app.filter.codes.ResourceIds
import app.filter.codes.StringRes
import app.ringtone.BatteryDoorbellWifiStrengthViewModel
import app.track.TrackProxy

import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.util.TPViewUtils

import w.b

/**
 * Screen that measures the doorbell's Wi-Fi link and, for repeater doorbells, its link to the
 * chime. It also lets the user run the measurement again.
 */
class BatteryDoorbellSettingWifiStrengthDetectFragment :
    BaseDeviceDetailSettingVMFragment<BatteryDoorbellWifiStrengthViewModel, WifiStrengthDetectBinding>(
        false
    ), View.OnClickListener {

    companion object{
        val TAG = BatteryDoorbellSettingWifiStrengthDetectFragment::class.java.simpleName
        /**
         * Built by plain concatenation, e.g.
         * "BatteryDoorbellSettingWifiStrengthDetectFragmentwake_up_dialog".
         */
        val WAKE_UP_DIALOG_TAG = "$TAG${"wake_up_dialog"}"
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): WifiStrengthDetectBinding {
        return WifiStrengthDetectBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): BatteryDoorbellWifiStrengthViewModel {
        return ViewModelProvider(this).get(BatteryDoorbellWifiStrengthViewModel::class.java)
    }

    override fun needsTitleBar(): Boolean {
        return false
    }

    fun initTitleBar() {
        titleBar.updateDividerVisibility(View.GONE)
        titleBar.updateLeftImage({ onNavigationClick(it) })
    }

    /**
     * Back closes the whole settings activity, not just this fragment.
     */
    private fun onNavigationClick(view: View?) {
        settingActivity.finish()
    }

    fun initViews() {
        // The measurement rows are shown only when the view model reports isSupportWifiMeasure2.
        getBinding()?.wifiMeasureLayout?.visibility = if (viewModel.isSupportWifiMeasure2) View.VISIBLE else View.GONE
        getBinding()?.detectAgainBtn?.setOnClickListener(this)
        getBinding()?.retryBtn?.setOnClickListener(this)
        getBinding()?.errorRetryBtn?.setOnClickListener(this)
        // Without a repeater there is no chime link. The chime widgets are hidden, and the Wi-Fi
        // widget is resized to fill the space and gets the generic signal-strength title.
        if (!viewModel.isRepeaterBatteryDoorbell2) {
            getBinding()?.chimeSectionTitle?.visibility = View.GONE
            getBinding()?.chimeStrengthIv?.visibility = View.GONE
            getBinding()?.chimeSectionDivider?.visibility = View.GONE
            getBinding()?.chimeStrengthTipTv?.visibility = View.GONE
            // Only the left and right margins become 80dp. The existing top and bottom margins are
            // carried over.
            getBinding()?.wifiStrengthLayout?.layoutParams = (getBinding()?.wifiStrengthLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                setMargins(TPScreenUtils.dp2px(80), topMargin, TPScreenUtils.dp2px(80), bottomMargin)
            }
            // These new params replace whatever the layout file set. The icon ends up wrap-content
            // wide, 24dp high and centred in its parent.
            getBinding()?.wifiStrengthIv?.layoutParams = (RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TPScreenUtils.dp2px(24))).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            getBinding()?.wifiStrengthTitleTv?.text = getString(StringRes.signal_strength)
        }
    }

    fun updateDoorbellImage() {
        val doorbellClassification: Int = if (deviceForSetting.isSpyholeDoorbell()) ResourceIds.doorbell_spyhole_image else ResourceIds.doorbell_image
        TPViewUtils.setImageSource(getBinding()?.doorbellIv, doorbellClassification)
    }

    fun updateTextContent() {
        getBinding()?.detectDescTv?.text = StringUtils.setBoldString(StringRes.doorbell_raw_connection_to_the_chime_detection_description_short, intArrayOf(StringRes.detect_desc_bold_first, StringRes.detect_desc_bold_second), BaseApplication.stopService())
        getBinding()?.locateDescTv?.text = getString(if (viewModel.isRepeaterBatteryDoorbell2) StringRes.chime_description else StringRes.wifi_strength_description)
        getBinding()?.locateTipTv?.text = getString(if (viewModel.isRepeaterBatteryDoorbell2) StringRes.chime_locate_desc else StringRes.wifi_strength_locate_desc)
        getBinding()?.locateIv?.setImageResource(if (viewModel.isRepeaterBatteryDoorbell2) ResourceIds.chime_locate_image else ResourceIds.wifi_strength_locate_image)
    }

    /**
     * Low-power devices with listType 1 are pinged first. Every other case starts loading
     * directly.
     */
    fun startDetect(){
        if (deviceForSetting.isSupportLowPower() && listType == 1){
            viewModel.requestPing()
        } else {
            viewModel.startLoad()
        }
    }

    /**
     * The SSID is set before detection starts. A missing "wifi_ssid" argument becomes an empty
     * string, not null.
     */
    override fun initData() {
        viewModel.setWifiSsid(arguments?.getString("wifi_ssid") ?: "")
        startDetect()
    }

    override fun initView() {
        initTitleBar()
        initViews()
        updateTextContent()
        updateDoorbellImage()
        getBinding()?.retryBtn?.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        // All three retry-style buttons restart detection the same way. Any other view only gets
        // the click tracked.
        if (view == getBinding()?.retryBtn || view == getBinding()?.errorRetryBtn || view == getBinding()?.detectAgainBtn) { startDetect() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the binding is already null here, the safe call makes this a no-op.
        updateAnimation(getBinding()?.detectingIv, false)
    }

    /**
     * A null view is ignored. Starting shows the view and runs the loading animation. Stopping
     * cancels it and hides the view.
     */
    fun updateAnimation(view: ImageView?, shouldStart: Boolean){
        view?.apply {
            if (shouldStart) {
                val animation = AnimationUtils.loadAnimation(BaseApplication.stopService(), AnimResources.detect_loading)
                setVisibility(View.VISIBLE)
                setAnimation(animation)
                animation.start()
            } else {
                // Inside apply, "animation" is the View's own animation property. Setting it to
                // null detaches the cancelled animation from the view.
                animation?.let {
                    it.cancel()
                    animation = null
                }
                setVisibility(View.GONE)
            }
        }
    }

    /**
     * The observers are bound to viewLifecycleOwner, so they stop firing once the view is
     * destroyed and never touch a released binding.
     */
    override fun startObserve() {
        super.startObserve()
        viewModel.loadStatus.observe(
            viewLifecycleOwner
        ) { integer: Int? ->
            updateDetectStatus(
                integer
            )
        }
        viewModel.wifiSsid.observe(
            viewLifecycleOwner
        ) { s: String? ->
            showWifiName(
                s
            )
        }
        viewModel.downStreamStrengthLevel.observe(
            viewLifecycleOwner
        ) { integer: Int? ->
            updateDetectResultUi(
                integer
            )
        }
        viewModel.wifiStrengthLevel.observe(
            viewLifecycleOwner
        ) { integer: Int? ->
            updateResultIcon(
                integer
            )
        }
        viewModel.rssiPercent.observe(
            viewLifecycleOwner
        ) { integer ->
            showStrengthValue(integer)
        }
        viewModel.packageLossRate.observe(
            viewLifecycleOwner
        ) { integer: Int ->
            showSecondStrengthValue(
                integer
            )
        }
        viewModel.latency.observe(
            viewLifecycleOwner
        ) { integer: Int ->
            showDelayValue(
                integer
            )
        }
    }

    /**
     * Negative values are skipped, so the previous text stays on screen.
     */
    private fun showDelayValue(delayValue: Int) {
        if (delayValue >= 0) {
            val value: String = getString(StringRes.delay_value_unit, delayValue)
            TPViewUtils.setText(getBinding()?.latencyValueTv, value)
        }
    }

    /**
     * Negative percentages are skipped, so the last shown value is kept.
     */
    private fun showStrengthValue(strengthPercent: Int) {
        if (strengthPercent >= 0) {
            val value = getString(StringRes.signal_strength_value_unit, strengthPercent)
            TPViewUtils.setText(getBinding()?.wifiStrengthValueTv, value)
        }
    }

    /**
     * Negative values are skipped, so the last shown value is kept. This value fills the chime
     * value field.
     */
    private fun showSecondStrengthValue(secondStrengthPercent: Int) {
        if (secondStrengthPercent >= 0) {
            val value: String = getString(StringRes.signal_strength_value_unit, secondStrengthPercent)
            TPViewUtils.setText(getBinding()?.chimeStrengthValueTv, value)
        }
    }

    /**
     * loadStatus codes: 0 detecting, 1 results, 2 failed, 3 error, 4 low power. Each branch sets
     * every layout's visibility explicitly, so states never overlap. Null or any other code leaves
     * the screen unchanged.
     */
    private fun updateDetectStatus(integer: Int?){
        when(integer){
            0 ->{
                getBinding()?.detectStatusTv?.text = getString(StringRes.detecting)
                getBinding()?.wifiNameTv?.visibility = View.VISIBLE
                getBinding()?.detectingLayout?.visibility = View.VISIBLE
                getBinding()?.lowPowerLayout?.visibility = View.GONE
                getBinding()?.detectResultLayout?.visibility = View.GONE
                getBinding()?.retryBtn?.visibility = View.GONE
                getBinding()?.detectErrorLayout?.visibility = View.GONE
                getBinding()?.detectFailLayout?.visibility = View.GONE
                // Only status 0 runs the loading animation. Every other branch stops it.
                updateAnimation(getBinding()?.detectingIv, true)
            }
            1 ->{
                // Runs only when results arrive (status 1).
                setNeedRefreshResult()
                getBinding()?.detectStatusTv?.text = getString(StringRes.detecting)
                getBinding()?.wifiNameTv?.visibility = View.VISIBLE
                getBinding()?.detectingLayout?.visibility = View.GONE
                getBinding()?.lowPowerLayout?.visibility = View.GONE
                getBinding()?.detectResultLayout?.visibility = View.VISIBLE
                getBinding()?.retryBtn?.visibility = View.GONE
                getBinding()?.detectErrorLayout?.visibility = View.GONE
                getBinding()?.detectFailLayout?.visibility = View.GONE
                updateAnimation(getBinding()?.detectingIv, false)
            }
            2 ->{
                getBinding()?.detectStatusTv?.text = getString(StringRes.detecting)
                getBinding()?.wifiNameTv?.visibility = View.VISIBLE
                getBinding()?.detectingLayout?.visibility = View.GONE
                getBinding()?.lowPowerLayout?.visibility = View.GONE
                getBinding()?.detectResultLayout?.visibility = View.GONE
                // The failed state shows the retry button. The error state (3) hides it.
                getBinding()?.retryBtn?.visibility = View.VISIBLE
                getBinding()?.detectErrorLayout?.visibility = View.GONE
                getBinding()?.detectFailLayout?.visibility = View.VISIBLE
                updateAnimation(getBinding()?.detectingIv, false)
            }
            3 ->{
                getBinding()?.detectStatusTv?.text = getString(StringRes.detecting)
                getBinding()?.wifiNameTv?.visibility = View.VISIBLE
                getBinding()?.detectingLayout?.visibility = View.GONE
                getBinding()?.lowPowerLayout?.visibility = View.GONE
                getBinding()?.detectResultLayout?.visibility = View.GONE
                getBinding()?.retryBtn?.visibility = View.GONE
                getBinding()?.detectErrorLayout?.visibility = View.VISIBLE
                getBinding()?.detectFailLayout?.visibility = View.GONE
                updateAnimation(getBinding()?.detectingIv, false)
            }
            4 ->{
                getBinding()?.detectStatusTv?.text = getString(StringRes.detect_low_power_title)
                // INVISIBLE keeps the SSID line's space, so the layout below does not shift.
                getBinding()?.wifiNameTv?.visibility = View.INVISIBLE
                getBinding()?.detectingLayout?.visibility = View.GONE
                getBinding()?.lowPowerLayout?.visibility = View.VISIBLE
                getBinding()?.detectResultLayout?.visibility = View.GONE
                getBinding()?.retryBtn?.visibility = View.VISIBLE
                getBinding()?.detectErrorLayout?.visibility = View.GONE
                getBinding()?.detectFailLayout?.visibility = View.GONE
                updateAnimation(getBinding()?.detectingIv, false)
            }
        }
    }

    private fun showWifiName(wifiName: String?){
        getBinding()?.wifiNameTv?.text = getString(StringRes.connect_to_network, wifiName)
    }

    /**
     * Drives the chime section. Level 1 is strong, 2 medium, and both 3 and 0 are weak. Null or
     * any other level leaves the section unchanged.
     */
    private fun updateDetectResultUi(resultLevel: Int?){
        when (resultLevel) {
            1 -> {
                getBinding()?.detectStatusTv?.text = getString(StringRes.detecting)
                getBinding()?.wifiNameTv?.visibility = View.VISIBLE
                getBinding()?.lowPowerLayout?.visibility = View.GONE
                getBinding()?.detectResultLayout?.visibility = View.VISIBLE
                getBinding()?.chimeStrengthIv?.setImageResource(ResourceIds.signal_strong_icon)
                getBinding()?.chimeStrengthLevelTv?.text = getString(StringRes.signal_strong_level)
                getBinding()?.chimeStrengthLevelTv?.setTextColor(b.c(settingActivity, ColorRes.signal_strong))
                getBinding()?.chimeStrengthTipTv?.text = getString(StringRes.signal_strong_tip)
            }
            2 -> {
                getBinding()?.detectStatusTv?.text = getString(StringRes.detecting)
                getBinding()?.wifiNameTv?.visibility = View.VISIBLE
                getBinding()?.lowPowerLayout?.visibility = View.GONE
                getBinding()?.detectResultLayout?.visibility = View.VISIBLE
                getBinding()?.chimeStrengthIv?.setImageResource(ResourceIds.signal_medium_icon)
                getBinding()?.chimeStrengthLevelTv?.text = getString(StringRes.signal_medium_level)
                getBinding()?.chimeStrengthLevelTv?.setTextColor(b.c(settingActivity, ColorRes.signal_medium))
                getBinding()?.chimeStrengthTipTv?.text = getString(StringRes.signal_medium_tip)
            }
            // Level 0 is rendered the same as weak.
            3, 0 -> {
                getBinding()?.detectStatusTv?.text = getString(StringRes.detecting)
                getBinding()?.wifiNameTv?.visibility = View.VISIBLE
                getBinding()?.lowPowerLayout?.visibility = View.GONE
                getBinding()?.detectResultLayout?.visibility = View.VISIBLE
                getBinding()?.chimeStrengthIv?.setImageResource(ResourceIds.signal_weak_icon)
                getBinding()?.chimeStrengthLevelTv?.text = getString(StringRes.signal_weak_level)
                getBinding()?.chimeStrengthLevelTv?.setTextColor(b.c(settingActivity, ColorRes.signal_weak))
                getBinding()?.chimeStrengthTipTv?.text = getString(StringRes.signal_weak_tip)
            }
        }
    }

    /**
     * Same level mapping as updateDetectResultUi, but it fills the Wi-Fi section instead of the
     * chime section.
     */
    private fun updateResultIcon(resultLevel: Int?){
        when (resultLevel) {
            1 -> {
                getBinding()?.wifiStrengthIv?.setImageResource(ResourceIds.signal_strong_icon)
                getBinding()?.wifiStrengthLevelTv?.text = getString(StringRes.signal_strong_level)
                getBinding()?.wifiStrengthLevelTv?.setTextColor(b.c(settingActivity, ColorRes.signal_strong))
                getBinding()?.wifiStrengthTipTv?.text = getString(StringRes.signal_strong_tip)
            }
            2 -> {
                getBinding()?.wifiStrengthIv?.setImageResource(ResourceIds.signal_medium_icon)
                getBinding()?.wifiStrengthLevelTv?.text = getString(StringRes.signal_medium_level)
                getBinding()?.wifiStrengthLevelTv?.setTextColor(b.c(settingActivity, ColorRes.signal_medium))
                getBinding()?.wifiStrengthTipTv?.text = getString(StringRes.signal_medium_tip)
            }
            3, 0 -> {
                getBinding()?.wifiStrengthIv?.setImageResource(ResourceIds.signal_weak_icon)
                getBinding()?.wifiStrengthLevelTv?.text = getString(StringRes.signal_weak_level)
                getBinding()?.wifiStrengthLevelTv?.setTextColor(b.c(settingActivity, ColorRes.signal_weak))
                getBinding()?.wifiStrengthTipTv?.text = getString(StringRes.signal_weak_tip)
            }
        }
    }
}
