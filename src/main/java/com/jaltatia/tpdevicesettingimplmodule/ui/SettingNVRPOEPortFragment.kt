/*
 * Shows and edits one PoE port's settings: its supply state (full_100, full_10 or off), its supply
 * priority, its maximum power, and a port reboot. initData reads the port bean from the arguments,
 * and initView draws it and wires the clicks. onClick and the dialogs then send each change to the
 * view model, whose results come back through the LiveData observed in startObserve. The reboot
 * button moves through progress, complete and reset as the loading and reboot-result values
 * arrive. Any change sets a flag that onBackPressed turns into a RESULT_FIRST_USER result for the
 * hosting activity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import com.jaltatia.tpdevicesettingimplmodule.bean.PoePortInfoBean
import com.jaltatia.tplibcomm.ui.dialog.CommonWithPicEditTextDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialog
import com.jaltatia.uifoundation.dialog.CustomLayoutDialogViewHolder
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPTimeUtils
import com.jaltatia.util.TPViewUtils
import databinding.HeaderItemBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import resources.R
import app.track.TrackProxy
import devicesetting.viewmodel.SettingNVRPOEControlViewModel as NvrPoeControlViewModel

class SettingNVRPOEPortFragment : BaseDeviceDetailSettingVMFragment<NvrPoeControlViewModel, HeaderItemBinding>(false), View.OnClickListener {

    /**
     * Set to true by every change sent to the view model (supply state, priority, max power), and
     * never cleared. onBackPressed reads it to decide whether to report a result.
     */
    private var modified = false

    /**
     * Null when the arguments carry no bean under "extra_poe_port_info". Every action that needs a
     * port id then does nothing, because it runs inside portInfo?.let.
     */
    private var portInfo: PoePortInfoBean? = null

    /**
     * Holds the maximum power as text, both for display and to prefill the edit dialog. initView
     * sets it from the bean, and the edit dialog's confirm overwrites it, so reopening the dialog
     * shows the last value entered.
     */
    private var maxPowerStr = ""

    override fun initData() {
        portInfo = arguments?.getParcelable("extra_poe_port_info")
    }

    override fun initView() {
        setupTitleBar()
        binding?.priorityItem?.updateRightTv(portInfo?.powerSupplyPriorityStr ?: "")
        binding?.maxPowerItem?.updateSubTitleTv(getString(R.string.device_setting_nvr_poe_mode_tips,viewModel.singlePowerLimit))
        portInfo?.let {
            // The bean value is divided by 1000 before formatting. For example, 15400 becomes
            // 15.4f, and SettingUtil.formatFloat then turns that into text.
            maxPowerStr = SettingUtil.formatFloat(it.portMaxPower.toFloat().div(1000f))
            binding?.maxPowerItem?.updateRightTv(getString(R.string.device_setting_nvr_poe_power_value, maxPowerStr))

            // Checked in this order, so an "off" port shows the off state whatever its mode. A
            // powered port with a mode other than full_100 or full_10 gets no icon update here,
            // which also leaves the reboot section's visibility untouched.
            if (it.portPowerEnable == "off") {
                updatePortStateIcons(STATE_OFF)
            } else if (it.powerSupplyMode == "full_100") {
                updatePortStateIcons(STATE_100W)
            } else if (it.powerSupplyMode == "full_10") {
                updatePortStateIcons(STATE_10W)
            }
        }
        TPViewUtils.setOnClickListenerTo(
            this,
            binding?.poeFull100Layout,
            binding?.poeFull10Layout,
            binding?.priorityItem,
            binding?.rebootBtn,
            binding?.maxPowerItem,
            binding?.poeOffLayout,
        )
    }

    override fun initVB(inflater: LayoutInflater, root: ViewGroup?): HeaderItemBinding {
        return HeaderItemBinding.inflate(inflater, root, false)
    }

    override fun createViewModel(): NvrPoeControlViewModel {
        return ViewModelProvider(this).get(NvrPoeControlViewModel::class.java)
    }

    private fun showRebootTime() {
        val sdf = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(getString(R.string.yyyyMMddHHmmss))
        binding?.rebootTimeTv?.let {
            it.text = getString(R.string.device_setting_reboot_save_config_tips, sdf.format(TPTimeUtils.getCalendarInGMTByTimeZone().time))
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Exactly one of the three icons is drawn as selected. A state outside STATE_100W, STATE_10W
     * and STATE_OFF changes no icon, but it still passes into updateSectionVisibility.
     */
    private fun updatePortStateIcons(state: Int) {
        when (state) {
            STATE_100W -> {
                binding?.poeFull100Iv?.setImageResource(R.drawable.device_setting_nvr_selected_btn)
                binding?.poeFull10Iv?.setImageResource(R.drawable.device_setting_nvr_unselect_btn)
                binding?.poeOffIv?.setImageResource(R.drawable.device_setting_nvr_unselect_btn)
            }
            STATE_10W -> {
                binding?.poeFull100Iv?.setImageResource(R.drawable.device_setting_nvr_unselect_btn)
                binding?.poeFull10Iv?.setImageResource(R.drawable.device_setting_nvr_selected_btn)
                binding?.poeOffIv?.setImageResource(R.drawable.device_setting_nvr_unselect_btn)
            }
            STATE_OFF -> {
                binding?.poeFull100Iv?.setImageResource(R.drawable.device_setting_nvr_unselect_btn)
                binding?.poeFull10Iv?.setImageResource(R.drawable.device_setting_nvr_unselect_btn)
                binding?.poeOffIv?.setImageResource(R.drawable.device_setting_nvr_selected_btn)
            }
        }

        updateSectionVisibility(state)
    }

    private fun updateSectionVisibility(state: Int) {
        // The reboot button shows only for a powered port when the view model reports reboot
        // support. The reboot time text stays hidden until showRebootTime has filled it, because
        // empty text maps to GONE.
        if (state != STATE_OFF && viewModel.isPoeSupportReboot) {
            TPViewUtils.setVisibility(View.VISIBLE, binding?.rebootBtn)
            TPViewUtils.setVisibility(
                if (binding?.rebootTimeTv?.text.isNullOrEmpty()) View.GONE else View.VISIBLE,
                binding?.rebootTimeTv
            )
        } else {
            TPViewUtils.setVisibility(View.GONE, binding?.rebootBtn, binding?.rebootTimeTv)
        }
    }

    private fun showRebootProgress() {
        binding?.rebootSuccessView?.visibility = View.GONE
        binding?.rebootBtn?.apply {
            setActiveColor(R.color.device_setting_nvr_reboot_reset_btn_bg)
            setText("")
            setProgressManually(0)
            setProgressString(getString(R.string.device_setting_camera_rebooting))
            // Animates the progress to 100 over 90 * 1000 = 90000. The success path later calls
            // this again with 1000 to finish it quickly.
            animateProgress(100, 90 * 1000)
        }
        binding?.rebootTimeTv?.visibility = View.GONE
    }

    private fun showRebootSuccess() {
        binding?.rebootBtn?.apply {
            // Together the two delays take about 2000: at 1000 the button shows complete with the
            // reboot time, and at 2000 it returns to its normal reboot label.
            animateProgress(100, 1000)

            // Show the completed state for a moment, then restore the reboot button
            getMainScope().launch {
                delay(1000)
                showRebootCompleteButton()
                delay(1000)
                resetRebootButton()
            }
        }
    }

    private fun setupTitleBar() {
        titleBar.apply {
            updateCenterText(getString(R.string.device_setting_nvr_poe_port_title,portInfo?.id))
            updateDividerVisibility(View.VISIBLE)
            updateLeftImage { onBackPressed() }
        }
    }

    private fun showRebootConfirmDialog() {
        // Shows no dialog when the fragment is not attached to a fragment manager.
        val fm = fragmentManager ?: return
        portInfo?.let { info ->
            val dialog = TipsDialog.newInstance(
                getString(R.string.device_setting_nvr_reboot_poe_port_dialog_title, info.id),
                "",
                false,
                false
            )
                .addButton(1, getString(R.string.common_cancel))
                .addButton(2, getString(R.string.device_setting_nvr_reboot_now))
                .setOnClickListener { id, tipsDialog ->
                    if (id == 2) {
                        viewModel.rebootPort(info.id)
                    }
                    tipsDialog.dismiss()
                }
            dialog.show(fm)
        }
    }

    private fun resetRebootButton() {
        binding?.rebootSuccessView?.visibility = View.GONE
        binding?.rebootBtn?.apply {
            setActiveColor(R.color.device_setting_nvr_reboot_reset_btn_bg)
            setText(getString(R.string.common_reboot))
        }
    }

    private fun showRebootCompleteButton() {
        binding?.rebootBtn?.apply {
            progressComplete()
            setText("")
        }
        binding?.rebootSuccessView?.visibility = View.VISIBLE
        showRebootTime()
    }

    /**
     * Always finishes the activity and reports the back press as handled. A result is set only
     * when something was changed.
     */
    override fun onBackPressed(): Boolean {
        if (modified)
            settingActivity.setResult(Activity.RESULT_FIRST_USER, Intent())

        settingActivity.finish()
        return true
    }

    override fun onClick(v: View?) {
        // The click is tracked before the loading check, so clicks ignored during loading are
        // tracked too.
        TrackProxy.trackClick(v)
        // Ignores every click while an operation is loading. A null loading value does not block,
        // because only an exact true returns.
        if (viewModel.loadingLiveData.value == true) return

        when (v?.id) {
            R.id.poe_full_100_layout -> {
                portInfo?.let {
                    // Sends a POE_STATE_ code. The icons do not change here; they follow what the
                    // view model posts back through the priority and save-success observers.
                    viewModel.setPortEnable(it.id, POE_STATE_100W)
                    modified = true
                }
            }
            R.id.poe_full_10_layout -> {
                portInfo?.let {
                    viewModel.setPortEnable(it.id, POE_STATE_10W)
                    modified = true
                }
            }

            R.id.priority_item -> {
                showPriorityDialog()
            }
            R.id.reboot_btn -> {
                showRebootConfirmDialog()
            }
            R.id.max_power_item -> {
                showMaxPowerDialog()
            }
            R.id.poe_off_layout -> {
                portInfo?.let {
                    viewModel.setPortEnable(it.id, POE_STATE_OFF)
                    modified = true
                }
            }
        }
    }

    private fun showPriorityDialog() {
        val dialog = CustomLayoutDialog.init()
            .setLayoutId(R.layout.common_bottom_sheet_dialog)
            .setConvertViewHolder { holder: CustomLayoutDialogViewHolder, dialog ->
                holder.apply {
                    setOnClickListener(R.id.pop_bar_first) {
                        // The row's text is updated as soon as the row is tapped, before the view
                        // model reports anything. The port-power-limit observer may rewrite it
                        // later with SettingUtil.getPoePriorityText.
                        binding?.priorityItem?.updateRightTv(getString(R.string.device_setting_nvr_poe_port_priority_alert))
                        portInfo?.let {
                            // Sends POE_PRIORITY_ALERT (0). The second row sends
                            // POE_PRIORITY_PERMIT (1).
                            viewModel.setPortPowerLimit(it.id, POE_PRIORITY_ALERT)
                            modified = true
                        }
                        dialog.dismiss()
                    }
                    setOnClickListener(R.id.pop_bar_second) {
                        binding?.priorityItem?.updateRightTv(getString(R.string.device_setting_nvr_poe_port_priority_permit))
                        portInfo?.let {
                            viewModel.setPortPowerLimit(it.id, POE_PRIORITY_PERMIT)
                            modified = true
                        }
                        dialog.dismiss()
                    }

                }
            }
            .setDimAmount(0.3f)
            .setShowBottom(true)
        dialog.show(childFragmentManager)
    }

    override fun startObserve() {
        super.startObserve()
        // The posted value is used directly as an icon state, so it must be one of the STATE_
        // codes.
        viewModel.getPriorityLiveData().observe(viewLifecycleOwner) {
            updatePortStateIcons(it)
        }

        viewModel.getPortPowerLimitLiveData().observe(viewLifecycleOwner) {
            binding?.priorityItem?.updateRightTv(SettingUtil.getPoePriorityText(it))
        }

        viewModel.getMaxPowerLiveData().observe(viewLifecycleOwner) {
            binding?.maxPowerItem?.updateRightTv(getString(R.string.device_setting_nvr_poe_power_value, it))
        }

        viewModel.loadingLiveData.observe(viewLifecycleOwner) {
            // Any loading true starts the reboot progress animation on the button. Loading false
            // does nothing here.
            if (it) {
                showRebootProgress()
            }
        }

        viewModel.rebootResultLiveData.observe(viewLifecycleOwner) {
            if (it) {
                showRebootSuccess()
            } else {
                // A failed reboot stops the progress bar and gives the button back.
                binding?.rebootBtn?.progressComplete()
                resetRebootButton()
            }
        }

        // A successful save posts whether the port is now powered: false (powered off) draws the
        // off icons; a powered port's icons follow priority once its mode is saved. A failed save
        // posts nothing.
        viewModel.saveSuccessLiveData.observe(viewLifecycleOwner) {
            if (!it) {
                updatePortStateIcons(STATE_OFF)
            }
        }
    }

    private fun showMaxPowerDialog() {
        portInfo?.let { info ->
            CommonWithPicEditTextDialog.newWithPowerLimit(
                getString(R.string.device_setting_nvr_poe_port_max_power_title),
                true,
                false,
                10,
                maxPowerStr,
                viewModel.singlePowerLimit
            )
                .setOnConfirmClickListener { dialog ->
                    dialog.dismiss()
                    modified = true
                    // Stores the raw text from the edit field with no parsing, and sends that same
                    // string to the view model. The displayed value changes only when
                    // getMaxPowerLiveData posts.
                    maxPowerStr = dialog.getEditText().getClearEditText().text.toString()
                    viewModel.setPortMaxPower(info.id, maxPowerStr)
                }
                .show(childFragmentManager, SettingRebootFragment.TAG)
        }
    }

    companion object {
        /**
         * Icon states used by updatePortStateIcons.
         */
        private const val STATE_100W = 0
        private const val STATE_10W = 1
        private const val STATE_OFF = 2

        /**
         * Priority codes sent through setPortPowerLimit.
         */
        private const val POE_PRIORITY_ALERT = 0
        private const val POE_PRIORITY_PERMIT = 1

        /**
         * Supply-state codes sent through setPortEnable. They share the numbers 0 to 2 with the
         * STATE_ icon codes.
         */
        private const val POE_STATE_100W = 0
        private const val POE_STATE_10W = 1
        private const val POE_STATE_OFF = 2
    }
}
