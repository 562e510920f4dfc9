/*
 * Lets the user pick a power mode for the device's low-power setting and submit it through
 * SettingLowPowerModeViewModel. initData reads the jump-from argument, asks the view model to load
 * the mode info, and builds the adapter from view-model values, the device capability and the
 * detection state. initView then attaches the adapter to the list. From then on, the view model's
 * live values flow back into the adapter, and adapter callbacks (onTypeSelected, onSwitchClicked)
 * either push choices into the view model or open other screens. The title-bar confirm goes
 * through onPrimaryAction, which may ask for confirmation in a dialog before calling
 * setPowerModeOrShadow; when savingLive reports success, the fragment sets the activity result and
 * finishes it.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.PowerModeAdapter
import app.binding5.SettingLowPowerModeBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import app.filter.codes.ServiceLocator
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.CommonHelper
import app.utils.showWakeUpDialog
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpdevicesettingimplmodule.ui.recordplan.SettingRecordPlanCustomActivity
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.uifoundation.dialog.BaseCustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.webview.LollipopFixedWebView
import com.jaltatia.util.TPViewUtils
import devicesetting.viewmodel.SettingLowPowerModeViewModel

/**
 * name:用于设置低功耗模式
 *
 */
class SettingLowPowerModeSetFragment : BaseDeviceDetailSettingVMFragment<SettingLowPowerModeViewModel, SettingLowPowerModeBinding>(false), PowerModeAdapter.PowerModeListener, View.OnClickListener{
    /**
     * Created in initData; initView attaches it to the list only if it already exists, and every
     * other use is null-safe, so a missing adapter silently skips those updates.
     */
    private var powerModeAdapter: PowerModeAdapter? = null

    /**
     * Read from the arguments, defaulting to 0. The value 1 switches the title bar to the confirm
     * button with a background and makes cancel also set the refresh result; any other value uses
     * the plain confirm text.
     */
    private var jumpFrom = 0

    /**
     * Height in dp for the description bottom sheet, computed once on first use as 80% of the real
     * screen height in px. For example, a 2400 px tall screen gives 1920 px, which is then
     * converted to dp.
     */
    val dialogHeight by lazy {
        TPScreenUtils.px2dp(activity, TPScreenUtils.getRealScreenSize(activity)[1] * 0.8f).toInt()
    }

    override fun createViewModel(): SettingLowPowerModeViewModel {
        return ViewModelProvider(this).get(SettingLowPowerModeViewModel::class.java)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingLowPowerModeBinding? {
        return SettingLowPowerModeBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        jumpFrom = arguments?.getInt("setting_power_mode_set_jump_from", 0) ?: 0
        // Requests the mode info; later values reach the adapter through the live data observed in
        // startObserve.
        viewModel.reqGetPowerModeInfosForSetPage()
        SettingManagerContext.setAutoSwitchStyle(viewModel.getAutoSwitchStyle())
        // The capability, ids and model used throughout the fragment are read from this refreshed
        // device object.
        deviceForSetting = settingActivity.refreshDeviceForSetting()
        // The adapter receives the current mode and auto-switch style, whether the battery is
        // solar (false without battery info), whether only time-based auto switching is supported,
        // and whether PIR detection is supported (false without detection info).
        // lowPowerCapability is asserted non-null, so a device without it throws here.
        powerModeAdapter = PowerModeAdapter(
            context ?: BaseApplication.INSTANCE.applicationContext,
            LayoutRes.item_power_mode,
            viewModel.getLowPowerMode(),
            viewModel.getAutoSwitchStyle(),
            SettingManagerContext.batteryInfo?.isSolarBattery() ?: false,
            deviceForSetting.lowPowerCapability!!.isOnlySupportAutoSwitchStyleTime(),
            SettingManagerContext.getDetectionInfo(
                deviceForSetting.getCloudDeviceID(),
                deviceForSetting.getChannelID(),
                listType
            )?.isSupportPirDet == true
        )
        powerModeAdapter?.setPowerModeListener(this)
        // The rows come from the device's displayPowerModeList, so the set of modes shown varies
        // per device.
        powerModeAdapter?.setData(deviceForSetting.lowPowerCapability!!.displayPowerModeList)
    }

    override fun initView() {
        initTitleBar()
        powerModeAdapter?.run {
            binding?.powerModeList?.adapter = this
        }
        binding?.powerModeList?.layoutManager = LinearLayoutManager(activity)
        // The description button shows only when the device is not a battery doorbell, listType is
        // 0 and the brand is the alternate one; if any one condition fails, the button is hidden.
        val descriptionViewVisibility = if(deviceForSetting.isBatteryDoorbell()
            || listType != 0 || !CommonHelper.isAlternateBrand()){
            View.GONE
        }else{
            View.VISIBLE
        }
        TPViewUtils.setVisibility(descriptionViewVisibility, binding?.descriptionButton)
        TPViewUtils.setOnClickListenerTo(
            this,
            binding?.descriptionButton
        )
    }

    override fun startObserve() {
        super.startObserve()
        // Mode and auto-switch style changes in the view model move the adapter's selection, which
        // keeps the list in step with the view model.
        viewModel.getLowPowerModeLive().observe(viewLifecycleOwner){
            onPowerLevelChanged(it)
        }
        viewModel.getAutoSwitchStyleLive().observe(viewLifecycleOwner){
            onPowerModeChanged(it)
        }
        // Only a true value reacts: it shows a toast, sets the refresh result for the caller, then
        // finishes the host activity. A false value is ignored.
        viewModel.savingLive.observe(viewLifecycleOwner){
            if (it) {
                showToast(getString(StringRes.common_save_success))
                setNeedRefreshResult()
                settingActivity.finish()
            }
        }
        viewModel.getShadowFailedLive().observe(viewLifecycleOwner){
            if (it) {
                // On a shadow failure, a wake-up dialog offers one action that retries sending the
                // current mode and another that starts the device-add flow for this device.
                showWakeUpDialog(
                    childFragmentManager,
                    "SettingLowPowerModeSetFragmentwake_up_dialog",
                    deviceForSetting,
                    {
                        viewModel.setPowerModeOrShadow(viewModel.getLowPowerMode())
                    },
                    null,
                    {
                        ServiceLocator.getStartDeviceAddActivity()
                            .startDeviceAddForFragment(this, listType, deviceForSetting.deviceID)
                    }
                )
            }
        }
    }

    private fun initTitleBar() {
        titleBar.updateDividerVisibility(View.GONE)
        titleBar.updateLeftText(getString(StringRes.title_bar_cancel), this::onBackClicked)
        val titleBarRight = titleBar
        // With jumpFrom 1, the confirm button gets a background colour and calls onSaveClicked;
        // otherwise it shows coloured text and calls onDoneClicked. Both paths end in
        // onPrimaryAction.
        if (jumpFrom == 1) {
            // show button to confirm
            titleBarRight.updateRightTextWithBg(
                getString(StringRes.common_confirm),
                ContextCompat.getColor(
                    titleBarRight.context,
                    ColorRes.title_bar_confirm_bg_text
                )
            ) {
                onSaveClicked(
                    it
                )
            }
        }else{
            titleBarRight.updateRightText(
                getString(StringRes.common_confirm),
                ContextCompat.getColor(
                    titleBarRight.context,
                    ColorRes.title_bar_confirm_text
                )
            ) {
                onDoneClicked(
                    it
                )
            }
        }

    }

    private fun onBackClicked(@Suppress("UNUSED_PARAMETER")view: View){
        // Cancel reports a refresh result only when the page was opened with jumpFrom 1; otherwise
        // the activity finishes without setting a result here.
        if(jumpFrom == 1){
            setNeedRefreshResult()
        }
        settingActivity.finish()
    }

    private fun onDoneClicked(@Suppress("UNUSED_PARAMETER")view: View){
        onPrimaryAction()
    }

    private fun onSaveClicked(@Suppress("UNUSED_PARAMETER")view: View){
        onPrimaryAction()
    }

    /**
     * Chooses how to submit the selected mode. Mode 0 is sent together with the stored auto-switch
     * style, modes 1 and 10 need confirmation in a dialog first, and any other mode is sent
     * directly. For example, mode 10 opens the full-power hint dialog, and only its confirm button
     * (result 2) sends the mode.
     */
    private fun onPrimaryAction(){
        when (viewModel.getLowPowerMode()) {
            0 -> viewModel.setPowerModeOrShadow(
                0,
                SettingManagerContext.autoSwitchStyleSetting
            )
            1 -> showFullPowerDialog()
            10 -> showFullPowerHintDialog()
            else -> viewModel.setPowerModeOrShadow(viewModel.getLowPowerMode())
        }
    }

    private fun showDescriptionDialog() {
        // Bottom sheet over a dimmed background, sized by dialogHeight and filled in by
        // setupDescriptionDialog.
        CustomLayoutDialog.init().setLayoutId(LayoutRes.dialog_power_mode_description)
            .setConvertViewHolder { holder, dialog ->
                setupDescriptionDialog(
                    holder,
                    dialog
                )
            }.setDimAmount(0.3f).setShowBottom(true)
            .setHeightInDp(dialogHeight)
            .show(childFragmentManager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of 1 from a screen started by this fragment reapplies the auto-switch
        // style held in SettingManagerContext to the adapter; other codes change nothing.
        if(resultCode == 1){
            powerModeAdapter?.run {
                setAutoSwitchStyle(SettingManagerContext.autoSwitchStyleSetting)
            }
        }
    }

    /**
     * 设置dialog的界面元素内容
     * @param holder 标题及按钮等的持有者
     * @param dialog dialog
     */
    private fun setupDescriptionDialog(holder: CustomLayoutDialogViewHolder, dialog: BaseCustomLayoutDialog){
        holder.setOnClickListener(
            IdRes.power_mode_description_close
        ) { dismissDialog(dialog, it) }
        val webView = holder.getView<LollipopFixedWebView>(IdRes.power_mode_description_webview)
        // After the page finishes loading, calls its configureWorkingMode script with the device
        // model as a quoted string and the current mode as a number, so the page reflects this
        // device. This needs the JavaScript setting enabled below.
        webView.webViewClient = object : WebViewClient(){
            override fun onPageFinished(view: WebView, url: String) {
                webView.loadUrl("javascript:configureWorkingMode(\"" + deviceForSetting.model + "\"," + viewModel.getLowPowerMode() + ")")
            }
        }
        webView.loadUrl("")
        webView.settings.run {
            useWideViewPort = true
            javaScriptEnabled = true
            loadWithOverviewMode = true
            setSupportZoom(false)
            builtInZoomControls = false
            displayZoomControls = false
        }
    }

    private fun dismissDialog(dialog: BaseCustomLayoutDialog, @Suppress("UNUSED_PARAMETER")v:View?){
        dialog.dismiss()
    }

    private fun showFullPowerDialog(){
        TipsDialog.newInstance(
            getString(StringRes.power_mode_full_dialog_title),
            getString(StringRes.power_mode_full_dialog_content),
            false,
            false
        )
            .addButton(
                1,
                getString(StringRes.common_cancel)
            )
            .addButton(2, getString(StringRes.common_confirm))
            .setOnClickListener { result, tipsDialog ->
                onFullPowerDialogResult(
                    result,
                    tipsDialog
                )
            }
            .show(childFragmentManager, "power_mode_full_confirm_dialog")
    }

    /**
     * Only confirm (result 2) sends the selected mode; any other result just dismisses the dialog.
     */
    private fun onFullPowerDialogResult(result: Int, tipsDialog: TipsDialog){
        if(result == 2){
            viewModel.setPowerModeOrShadow(viewModel.getLowPowerMode())
        }
        tipsDialog.dismiss()
    }

    /**
     * Shown before mode 4 is taken. Its single got-it button (2) is what selects mode 4, in
     * onSuperLowDoorbellResult, and nothing is sent to the device at that point.
     */
    private fun showSuperLowDoorbellDialog(){
        TipsDialog.newInstance(
            getString(StringRes.power_mode_super_low_doorbell_hint),
            "",
            false,
            false
        )
            .addButton(2, getString(StringRes.common_got_it))
            .setOnClickListener { result, tipsDialog ->
                onSuperLowDoorbellResult(
                    result,
                    tipsDialog
                )
            }
            .show(childFragmentManager, "power_mode_super_low_doorbell_confirm_dialog")
    }

    private fun onSuperLowDoorbellResult(result: Int, tipsDialog: TipsDialog){
        if(result == 2){
            viewModel.setLowPowerMode(4)
        }
        tipsDialog.dismiss()
    }

    /**
     * Same buttons and result handling as showFullPowerDialog but different text, and it reuses
     * that dialog's tag.
     */
    private fun showFullPowerHintDialog(){
        TipsDialog.newInstance(
            getString(StringRes.power_mode_full_hint_dialog_title),
            getString(StringRes.power_mode_full_hint_dialog_content),
            false,
            false
        )
            .addButton(
                1,
                getString(StringRes.common_cancel)
            )
            .addButton(2, getString(StringRes.common_confirm))
            .setOnClickListener { result, tipsDialog ->
                onFullPowerHintResult(
                    result,
                    tipsDialog
                )
            }
            .show(childFragmentManager, "power_mode_full_confirm_dialog")
    }

    private fun onFullPowerHintResult(result: Int, tipsDialog: TipsDialog){
        if(result == 2){
            viewModel.setPowerModeOrShadow(viewModel.getLowPowerMode())
        }
        tipsDialog.dismiss()
    }

    private fun showDoorbellHintDialog(){
        // hint text depends on the PIR and disassemble detection support
        val detectionInfo = SettingManagerContext.getDetectionInfo(
            deviceForSetting.getCloudDeviceID(), deviceForSetting.getChannelID(),
            listType
        )
        // No detection info or no PIR support gives the shadow text. PIR with disassemble
        // detection gives the disassemble text, and PIR alone gives the PIR text.
        val msg = detectionInfo?.let {
            if(!detectionInfo.isSupportPirDet){
                getString(StringRes.power_mode_doorbell_set_hint_shadow)
            }else if(detectionInfo.isSupportDisassembleDet){
                getString(StringRes.power_mode_doorbell_set_hint_disassemble)
            }else{
                getString(StringRes.power_mode_doorbell_set_hint_pir)
            }
        } ?: getString(StringRes.power_mode_doorbell_set_hint_shadow)
        TipsDialog.newInstance(
            msg,
            "",
            false,
            false
        )
            .addButton(2, getString(StringRes.common_got_it))
            .setOnClickListener { result, tipsDialog ->
                onDoorbellHintResult(
                    result,
                    tipsDialog
                )
            }
            .show(childFragmentManager, "power_mode_super_low_doorbell_confirm_dialog")
    }

    private fun onDoorbellHintResult(result: Int, tipsDialog: TipsDialog){
        if(result == 2){
            // Got-it (2) only selects mode 6 in the view model; sending it waits for the title-bar
            // confirm.
            viewModel.setLowPowerMode(6)
        }
        tipsDialog.dismiss()
    }

    override fun needsTitleBar(): Boolean {
        return false
    }

    private fun onPowerLevelChanged(lowPowerMode: Int) {
        powerModeAdapter?.run {
            setCurrentType(lowPowerMode)
        }
    }

    private fun onPowerModeChanged(autoSwitchStyle: Int){
        powerModeAdapter?.run {
            setAutoSwitchStyle(autoSwitchStyle)
        }
    }

    override fun onTypeSelected(type: Int) {
        // Modes 4 and 6 go through an information dialog that selects them on got-it. Any other
        // mode is selected in the view model and marked in the adapter immediately, without being
        // sent.
        when (type) {
            4 -> {
                // show dialog
                showSuperLowDoorbellDialog()
            }
            6 ->{
                // show dialog
                showDoorbellHintDialog()
            }
            else -> {
                viewModel.setLowPowerMode(type)
                powerModeAdapter?.setCurrentType(type)
            }
        }
    }

    /**
     * Marks the setting page for refresh and returns the current low power mode.
     */
    override fun setNeedRefreshResult() {
        val intent = Intent()
        intent.putExtra("setting_need_refresh", true)
        intent.putExtra("extra_device_id", deviceForSetting.deviceID)
        intent.putExtra("setting_low_power_mode", SettingManagerContext.lowPowerModeResult)
        // Uses result code 1, the same value onActivityResult checks on incoming results.
        activity?.setResult(1, intent)
    }

    override fun onSwitchClicked() {
        // With time-only auto switching, opens the custom record-plan screen for this channel.
        // Otherwise opens the generic modify screen with code 6103. Both receive this fragment.
        if (deviceForSetting.lowPowerCapability!!.isOnlySupportAutoSwitchStyleTime()) {
            SettingRecordPlanCustomActivity.startForChannel(settingActivity, this, deviceForSetting.deviceID,
                channelId, listType,
                1
            )
        } else {
            DeviceSettingModifyActivity.startFromFragmentWithBundle(
                settingActivity,
                this,
                deviceForSetting.deviceID,
                channelId,
                listType,
                6103,
                null
            )
        }
    }

    override fun onFirstShow() {
        // should load again
        viewModel.reqGetPowerModeInfosForSetPage()
    }

    override fun onClick(v: View) {
        // Every click is tracked first; only the description button has an action.
        TrackProxy.trackClick(v)
        when(v){
            binding?.descriptionButton->{
                showDescriptionDialog()
            }
        }
    }
}
