/*
 * Shows four switches that pick which events light up the device, reading each switch's state from
 * LightUpEventViewModel through isLightUpEvent. initView draws the switches and registers this
 * fragment as their listener. After that, every non-null event list emitted by the view model
 * redraws all four. Tapping pir or linger goes through toggleSetting, which may ask for
 * confirmation before switching on, while ring and disassemble toggle at once.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.uifoundation.view.SettingItemView

import app.binding5.SettingAutomaticWakeUpBinding

import com.melsaro.ipc.R.string as StringRes

import devicesetting.viewmodel.LightUpEventViewModel

class SettingAutomaticWakeUpFragment: BaseDeviceDetailSettingVMFragment<LightUpEventViewModel, SettingAutomaticWakeUpBinding>(false),
    SettingItemView.OnItemViewClickListener {

    /**
     * ViewModelProvider(this) scopes the view model to this fragment, not to the hosting activity.
     */
    override fun createViewModel(): LightUpEventViewModel {
        return ViewModelProvider(this).get(LightUpEventViewModel::class.java)
    }

    fun initTitleBar() {
        with(titleBar) {
            updateLeftImage {
                onLeftImageClicked(it)
            }
            updateCenterText(getString(StringRes.setting_automatic_wake_up))
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingAutomaticWakeUpBinding {
        return SettingAutomaticWakeUpBinding.inflate(inflater, container, false)
    }

    override fun initData() {
    }

    override fun initView() {
        //标题栏
        initTitleBar()

        // Sets the first switch states from whatever the view model holds now, before any observed
        // update arrives.
        refreshSwitches()
    }

    override fun onItemViewClicked(view: SettingItemView?) {
    }

    /**
     * Items are matched by identity against the binding's views, and only the first two branches
     * can show the confirmation dialog.
     */
    override fun onItemSwitchClicked(view: SettingItemView?) {
        when(view){
            binding?.uivTriggerPirActive -> toggleSetting("pir")
            binding?.uivTriggerLingerMotion -> toggleSetting("linger")
            binding?.uivTriggerDoorbellRing -> viewModel.toggleLightUpEvent("ring")
            binding?.uivDooDisassemble -> viewModel.toggleLightUpEvent("disassemble")
        }
    }

    fun refreshSwitches() {
        // Each refresh also sets the listener again, so redrawn switches keep routing taps to
        // onItemSwitchClicked.
        binding?.uivTriggerPirActive?.setSingleLineWithSwitchStyle(viewModel.isLightUpEvent("pir"))
            ?.setOnItemViewClickListener(this)
        binding?.uivTriggerLingerMotion?.setSingleLineWithSwitchStyle(viewModel.isLightUpEvent("linger"))
            ?.setOnItemViewClickListener(this)
        binding?.uivTriggerDoorbellRing?.setSingleLineWithSwitchStyle(viewModel.isLightUpEvent("ring"))
            ?.setOnItemViewClickListener(this)
        binding?.uivDooDisassemble?.setSingleLineWithSwitchStyle(viewModel.isLightUpEvent("disassemble"))
            ?.setOnItemViewClickListener(this)
    }

    override fun startObserve() {
        super.startObserve()
        // Observing with viewLifecycleOwner stops updates once the fragment's view is destroyed.
        viewModel.getLightUpEvents().observe(viewLifecycleOwner, Observer {
            onStatesUpdated(it)
        })
    }

    private fun onStatesUpdated(events: ArrayList<String>?) {
        // The list's contents are not read; any non-null emission just makes every switch query
        // the view model again, and a null emission changes nothing.
        events?.apply {
            refreshSwitches()
        }
    }

    fun toggleSetting(eventType: String) {
        // For example, a device without battery capability whose isDoorbellMate is true gives
        // true, so the dialog is skipped.
        val isWiredDoorbellMate = !deviceForSetting.isSupportBatteryCapability && deviceForSetting.isDoorbellMate
        // The dialog appears only when the event is currently off, so this tap would turn it on.
        // Turning an event off happens without asking.
        if (!viewModel.isLightUpEvent(eventType) && !isWiredDoorbellMate) {
            // Ask for confirmation before turning the event on
            TipsDialog.newInstance(getString(StringRes.settings_automatic_wake_up_uart_dialog_content), "", false, false)
                .addButton(1, getString(StringRes.settings_back_kazam_gone_way_dialog_exit))
                .addButton(2, getString(StringRes.common_confirm))
                .setOnClickListener { id, tipsDialog ->
                    onConfirmDialogClicked(eventType, id, tipsDialog)
                }
                .show(childFragmentManager)
        } else {
            viewModel.toggleLightUpEvent(eventType)
        }
    }

    private fun onConfirmDialogClicked(eventType: String, id: Int, tipsDialog: TipsDialog) {
        tipsDialog.dismiss()
        // Id 2 is the confirm button added in toggleSetting. Button 1 only closes the dialog.
        if(id == 2){
            //打开事件开关
            viewModel.toggleLightUpEvent(eventType)
        }
    }

    private fun onLeftImageClicked(view: View) {
        // Leaving closes the whole hosting activity, and nothing happens if settingActivity is
        // null.
        settingActivity?.finish()
    }
}
