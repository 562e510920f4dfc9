/*
 * Runs a Wi-Fi signal strength check for a battery doorbell and, when the doorbell is a repeater
 * model, also shows a result for its link to the chime. initView sets up the screen once: title
 * bar, which sections show, texts and the doorbell image. initData passes the "wifi_ssid" argument
 * to the view model and starts a detection. startObserve then ties each view model LiveData to one
 * update method, so the screen changes only when the view model posts new values. loadStatus codes
 * 0 to 4 choose which state layout is visible, and level codes 1, 2, 3 or 0 map to strong, medium
 * or weak. The three retry buttons all call startDetect again.
 */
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
import com.melsaro.ipc.R.anim as AnimResources
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.ringtone.BatteryDoorbellWifiStrengthViewModel
import app.track.TrackProxy

import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.text.string.StringUtils
import com.jaltatia.tpdevicesettingimplmodule.ui.BaseDeviceDetailSettingVMFragment
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.util.TPViewUtils

import androidx.core.content.ContextCompat

/**
 * The constructor argument false is passed to the base settings fragment; the view model and
 * binding types fix what createViewModel and initVB must return.
 */
class BatteryDoorbellSettingWifiStrengthDetectFragment :
    BaseDeviceDetailSettingVMFragment<BatteryDoorbellWifiStrengthViewModel, WifiStrengthDetectBinding>(
        false
    ), View.OnClickListener {

    companion object{
        val TAG = BatteryDoorbellSettingWifiStrengthDetectFragment::class.java.simpleName
        /**
         * Appends "wake_up_dialog" to the simple class name with no separator, giving
         * "BatteryDoorbellSettingWifiStrengthDetectFragmentwake_up_dialog".
         */
        val WAKE_UP_DIALOG_TAG = "$TAG${"wake_up_dialog"}"
    }

    /**
     * Passes false for attachToRoot so the layout is not added to container while it is inflated.
     */
    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): WifiStrengthDetectBinding {
        return WifiStrengthDetectBinding.inflate(inflater, container, false)
    }

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, so the same instance
     * survives configuration changes while the fragment lives.
     */
    override fun createViewModel(): BatteryDoorbellWifiStrengthViewModel {
        return ViewModelProvider(this).get(BatteryDoorbellWifiStrengthViewModel::class.java)
    }

    override fun needsTitleBar(): Boolean {
        return false
    }

    /**
     * Hides the divider, and wires the left image so that it finishes the whole setting activity
     * instead of popping only this fragment.
     */
    fun initTitleBar() {
        titleBar.updateDividerVisibility(View.GONE)
        titleBar.updateLeftImage({ onNavigationClick(it) })
    }

    private fun onNavigationClick(view: View?) {
        settingActivity.finish()
    }

    /**
     * Section visibility depends on flags read from the view model once, when the view is built;
     * later changes to those flags do not re-run this.
     */
    fun initViews() {
        binding?.wifiMeasureLayout?.visibility = if (viewModel.isSupportWifiMeasure) View.VISIBLE else View.GONE
        binding?.detectAgainBtn?.setOnClickListener(this)
        binding?.retryBtn?.setOnClickListener(this)
        binding?.errorRetryBtn?.setOnClickListener(this)
        // Doorbells that are not repeaters have no chime link, so the chime title, icon, divider
        // and tip are hidden and the Wi-Fi block is laid out to stand alone.
        if (!viewModel.isRepeaterBatteryDoorbell) {
            binding?.chimeSectionTitle?.visibility = View.GONE
            binding?.chimeStrengthIv?.visibility = View.GONE
            binding?.chimeSectionDivider?.visibility = View.GONE
            binding?.chimeStrengthTipTv?.visibility = View.GONE
            // Reuses the existing ConstraintLayout params and changes only left and right to 80dp,
            // so the top and bottom margins from the layout are kept.
            binding?.wifiStrengthLayout?.layoutParams = (binding?.wifiStrengthLayout?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                setMargins(TPScreenUtils.dp2px(80), topMargin, TPScreenUtils.dp2px(80), bottomMargin)
            }
            // Replaces the icon's params outright with wrap-content width, a 24dp height and
            // centering in its RelativeLayout parent, dropping any rules set in XML.
            binding?.wifiStrengthIv?.layoutParams = (RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, TPScreenUtils.dp2px(24))).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            // With the chime section gone, the Wi-Fi block takes the generic signal strength
            // title.
            binding?.wifiStrengthTitleTv?.text = getString(StringRes.signal_strength)
        }
    }

    fun updateDoorbellImage() {
        // Spyhole doorbells get their own picture; every other device uses the standard doorbell
        // image.
        val doorbellClassification: Int = if (deviceForSetting.isSpyholeDoorbell()) ResourceIds.doorbell_spyhole_image else ResourceIds.doorbell_image
        TPViewUtils.setImageSource(binding?.doorbellIv, doorbellClassification)
    }

    fun updateTextContent() {
        // Builds the short detection description, passing the two bold-phrase resources and the
        // application context to StringUtils.setBoldString.
        binding?.detectDescTv?.text = StringUtils.setBoldString(StringRes.doorbell_raw_connection_to_the_chime_detection_description_short, intArrayOf(StringRes.detect_desc_bold_first, StringRes.detect_desc_bold_second), BaseApplication.getApp())
        // The locate text, tip and picture all follow isRepeaterBatteryDoorbell: chime placement
        // help for repeaters, Wi-Fi placement help otherwise.
        binding?.locateDescTv?.text = getString(if (viewModel.isRepeaterBatteryDoorbell) StringRes.chime_description else StringRes.wifi_strength_description)
        binding?.locateTipTv?.text = getString(if (viewModel.isRepeaterBatteryDoorbell) StringRes.chime_locate_desc else StringRes.wifi_strength_locate_desc)
        binding?.locateIv?.setImageResource(if (viewModel.isRepeaterBatteryDoorbell) ResourceIds.chime_locate_image else ResourceIds.wifi_strength_locate_image)
    }

    /**
     * Called from initData and from every retry button. A device with isSupportLowPower and
     * listType 1 goes through requestPing; any other device calls startLoad directly.
     */
    fun startDetect(){
        if (deviceForSetting.isSupportLowPower && listType == 1){
            viewModel.requestPing()
        } else {
            viewModel.startLoad()
        }
    }

    override fun initData() {
        // A missing argument becomes an empty SSID rather than null.
        viewModel.updateWifiSsid(arguments?.getString("wifi_ssid") ?: "")
        startDetect()
    }

    override fun initView() {
        initTitleBar()
        initViews()
        updateTextContent()
        updateDoorbellImage()
        binding?.retryBtn?.setOnClickListener(this)
    }

    /**
     * Each click is passed to TrackProxy first; only the three detection buttons then restart
     * detection, and any other view is only tracked.
     */
    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        if (view == binding?.retryBtn || view == binding?.errorRetryBtn || view == binding?.detectAgainBtn) { startDetect() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the spinner when the fragment is destroyed; if binding is already null here,
        // updateAnimation does nothing.
        updateAnimation(binding?.detectingIv, false)
    }

    /**
     * With shouldStart true it loads detect_loading, shows the view and starts the animation. With
     * false it cancels any attached animation, detaches it and hides the view; calling stop when
     * nothing is running only hides the view.
     */
    fun updateAnimation(view: ImageView?, shouldStart: Boolean){
        view?.apply {
            if (shouldStart) {
                val animation = AnimationUtils.loadAnimation(BaseApplication.getApp(), AnimResources.detect_loading)
                setVisibility(View.VISIBLE)
                setAnimation(animation)
                animation.start()
            } else {
                animation?.let {
                    it.cancel()
                    // Inside apply this assigns the View's own animation property, which detaches
                    // the cancelled animation from the ImageView.
                    animation = null
                }
                setVisibility(View.GONE)
            }
        }
    }

    /**
     * Every LiveData is observed with viewLifecycleOwner, so callbacks stop when the view is
     * destroyed and the latest value is delivered again when a new view is created.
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
        // downStreamStrengthLevel drives the chime row and wifiStrengthLevel drives the Wi-Fi row;
        // both use the same level codes.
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
        // packageLossRate is shown in the chime value field, formatted with the signal strength
        // unit string.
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
     * Negative values are skipped and the old text stays; for example -1 changes nothing, while 35
     * is formatted through delay_value_unit with 35.
     */
    private fun showDelayValue(delayValue: Int) {
        if (delayValue >= 0) {
            val value: String = getString(StringRes.delay_value_unit, delayValue)
            TPViewUtils.setText(binding?.latencyValueTv, value)
        }
    }

    /**
     * Same non-negative guard as showDelayValue; a value of 0 is still shown.
     */
    private fun showStrengthValue(strengthPercent: Int) {
        if (strengthPercent >= 0) {
            val value = getString(StringRes.signal_strength_value_unit, strengthPercent)
            TPViewUtils.setText(binding?.wifiStrengthValueTv, value)
        }
    }

    private fun showSecondStrengthValue(secondStrengthPercent: Int) {
        if (secondStrengthPercent >= 0) {
            val value: String = getString(StringRes.signal_strength_value_unit, secondStrengthPercent)
            TPViewUtils.setText(binding?.chimeStrengthValueTv, value)
        }
    }

    /**
     * Each branch sets all six state views explicitly, so nothing from the previous state stays
     * visible. A null or unknown code leaves the screen as it is.
     */
    private fun updateDetectStatus(integer: Int?){
        when(integer){
            // Code 0 means detection is running: only the detecting layout shows, and the spinner
            // starts.
            0 ->{
                binding?.detectStatusTv?.text = getString(StringRes.detecting)
                binding?.wifiNameTv?.visibility = View.VISIBLE
                binding?.detectingLayout?.visibility = View.VISIBLE
                binding?.lowPowerLayout?.visibility = View.GONE
                binding?.detectResultLayout?.visibility = View.GONE
                binding?.retryBtn?.visibility = View.GONE
                binding?.detectErrorLayout?.visibility = View.GONE
                binding?.detectFailLayout?.visibility = View.GONE
                updateAnimation(binding?.detectingIv, true)
            }
            // Code 1 means a result arrived: the result layout shows, the spinner stops, and
            // setNeedRefreshResult from the base fragment is called first.
            1 ->{
                setNeedRefreshResult()
                binding?.detectStatusTv?.text = getString(StringRes.detecting)
                binding?.wifiNameTv?.visibility = View.VISIBLE
                binding?.detectingLayout?.visibility = View.GONE
                binding?.lowPowerLayout?.visibility = View.GONE
                binding?.detectResultLayout?.visibility = View.VISIBLE
                binding?.retryBtn?.visibility = View.GONE
                binding?.detectErrorLayout?.visibility = View.GONE
                binding?.detectFailLayout?.visibility = View.GONE
                updateAnimation(binding?.detectingIv, false)
            }
            // Code 2 shows the failure layout together with the retry button.
            2 ->{
                binding?.detectStatusTv?.text = getString(StringRes.detecting)
                binding?.wifiNameTv?.visibility = View.VISIBLE
                binding?.detectingLayout?.visibility = View.GONE
                binding?.lowPowerLayout?.visibility = View.GONE
                binding?.detectResultLayout?.visibility = View.GONE
                binding?.retryBtn?.visibility = View.VISIBLE
                binding?.detectErrorLayout?.visibility = View.GONE
                binding?.detectFailLayout?.visibility = View.VISIBLE
                updateAnimation(binding?.detectingIv, false)
            }
            // Code 3 shows the error layout and keeps retryBtn hidden; that layout has its own
            // errorRetryBtn.
            3 ->{
                binding?.detectStatusTv?.text = getString(StringRes.detecting)
                binding?.wifiNameTv?.visibility = View.VISIBLE
                binding?.detectingLayout?.visibility = View.GONE
                binding?.lowPowerLayout?.visibility = View.GONE
                binding?.detectResultLayout?.visibility = View.GONE
                binding?.retryBtn?.visibility = View.GONE
                binding?.detectErrorLayout?.visibility = View.VISIBLE
                binding?.detectFailLayout?.visibility = View.GONE
                updateAnimation(binding?.detectingIv, false)
            }
            // Code 4 is the low power state. It swaps the title, and it makes the Wi-Fi name
            // INVISIBLE rather than GONE, so the name still holds its space in the layout.
            4 ->{
                binding?.detectStatusTv?.text = getString(StringRes.detect_low_power_title)
                binding?.wifiNameTv?.visibility = View.INVISIBLE
                binding?.detectingLayout?.visibility = View.GONE
                binding?.lowPowerLayout?.visibility = View.VISIBLE
                binding?.detectResultLayout?.visibility = View.GONE
                binding?.retryBtn?.visibility = View.VISIBLE
                binding?.detectErrorLayout?.visibility = View.GONE
                binding?.detectFailLayout?.visibility = View.GONE
                updateAnimation(binding?.detectingIv, false)
            }
        }
    }

    private fun showWifiName(wifiName: String?){
        binding?.wifiNameTv?.text = getString(StringRes.connect_to_network, wifiName)
    }

    /**
     * Updates the chime row. It also forces the result layout visible and the low power layout
     * hidden, so a level arriving before loadStatus 1 still shows the result. Codes 3 and 0 both
     * mean weak; any other value is ignored.
     */
    private fun updateDetectResultUi(resultLevel: Int?){
        when (resultLevel) {
            1 -> {
                binding?.detectStatusTv?.text = getString(StringRes.detecting)
                binding?.wifiNameTv?.visibility = View.VISIBLE
                binding?.lowPowerLayout?.visibility = View.GONE
                binding?.detectResultLayout?.visibility = View.VISIBLE
                binding?.chimeStrengthIv?.setImageResource(ResourceIds.signal_strong_icon)
                binding?.chimeStrengthLevelTv?.text = getString(StringRes.signal_strong_level)
                // Colors are resolved against settingActivity, so this runs only while the
                // fragment is attached to that activity.
                binding?.chimeStrengthLevelTv?.setTextColor(ContextCompat.getColor(settingActivity, ColorRes.signal_strong))
                binding?.chimeStrengthTipTv?.text = getString(StringRes.signal_strong_tip)
            }
            2 -> {
                binding?.detectStatusTv?.text = getString(StringRes.detecting)
                binding?.wifiNameTv?.visibility = View.VISIBLE
                binding?.lowPowerLayout?.visibility = View.GONE
                binding?.detectResultLayout?.visibility = View.VISIBLE
                binding?.chimeStrengthIv?.setImageResource(ResourceIds.signal_medium_icon)
                binding?.chimeStrengthLevelTv?.text = getString(StringRes.signal_medium_level)
                binding?.chimeStrengthLevelTv?.setTextColor(ContextCompat.getColor(settingActivity, ColorRes.signal_medium))
                binding?.chimeStrengthTipTv?.text = getString(StringRes.signal_medium_tip)
            }
            3, 0 -> {
                binding?.detectStatusTv?.text = getString(StringRes.detecting)
                binding?.wifiNameTv?.visibility = View.VISIBLE
                binding?.lowPowerLayout?.visibility = View.GONE
                binding?.detectResultLayout?.visibility = View.VISIBLE
                binding?.chimeStrengthIv?.setImageResource(ResourceIds.signal_weak_icon)
                binding?.chimeStrengthLevelTv?.text = getString(StringRes.signal_weak_level)
                binding?.chimeStrengthLevelTv?.setTextColor(ContextCompat.getColor(settingActivity, ColorRes.signal_weak))
                binding?.chimeStrengthTipTv?.text = getString(StringRes.signal_weak_tip)
            }
        }
    }

    /**
     * Uses the same level mapping as updateDetectResultUi, applied to the Wi-Fi row. It changes
     * only the icon, level text, color and tip, and leaves layout visibility to
     * updateDetectStatus.
     */
    private fun updateResultIcon(resultLevel: Int?){
        when (resultLevel) {
            1 -> {
                binding?.wifiStrengthIv?.setImageResource(ResourceIds.signal_strong_icon)
                binding?.wifiStrengthLevelTv?.text = getString(StringRes.signal_strong_level)
                binding?.wifiStrengthLevelTv?.setTextColor(ContextCompat.getColor(settingActivity, ColorRes.signal_strong))
                binding?.wifiStrengthTipTv?.text = getString(StringRes.signal_strong_tip)
            }
            2 -> {
                binding?.wifiStrengthIv?.setImageResource(ResourceIds.signal_medium_icon)
                binding?.wifiStrengthLevelTv?.text = getString(StringRes.signal_medium_level)
                binding?.wifiStrengthLevelTv?.setTextColor(ContextCompat.getColor(settingActivity, ColorRes.signal_medium))
                binding?.wifiStrengthTipTv?.text = getString(StringRes.signal_medium_tip)
            }
            3, 0 -> {
                binding?.wifiStrengthIv?.setImageResource(ResourceIds.signal_weak_icon)
                binding?.wifiStrengthLevelTv?.text = getString(StringRes.signal_weak_level)
                binding?.wifiStrengthLevelTv?.setTextColor(ContextCompat.getColor(settingActivity, ColorRes.signal_weak))
                binding?.wifiStrengthTipTv?.text = getString(StringRes.signal_weak_tip)
            }
        }
    }
}
