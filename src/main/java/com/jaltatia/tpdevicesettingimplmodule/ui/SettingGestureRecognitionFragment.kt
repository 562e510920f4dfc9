/*
 * Lets the user switch a device's gesture recognition on or off, pick which function the gesture
 * triggers, and switch a phone-call trigger on or off. initData copies both enabled states from
 * the view model into local flags, and refreshViews draws the switches and rows from those flags
 * and the view model's function list. The gesture switch and a function pick both go through
 * viewModel.updateGestureRecognition; the success LiveData then re-reads gestureInfo and redraws.
 * The function dialog is kept in a field and reports picks back through
 * OnFunctionSelectedListener. Turning the phone-call trigger off first asks for confirmation in a
 * tips dialog.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import databinding.SettingGestureRecognitionBinding
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.uifoundation.dialog.TipsDialog
import app.track.TrackProxy
import devicesetting.viewmodel.GestureRecognitionViewModel

class SettingGestureRecognitionFragment :
    BaseDeviceDetailSettingVMFragment<GestureRecognitionViewModel, SettingGestureRecognitionBinding>(false),
    View.OnClickListener,
    SettingGestureRecognitionFunctionDialog.OnFunctionSelectedListener {

    /**
     * These flags are what the switches show. gestureEnabled changes only when it is read back
     * from gestureInfo, so a tap alone never flips it.
     */
    private var gestureEnabled = false
    private var phoneCallEnabled = false
    /**
     * Kept so a later tap reuses the same dialog and onFunctionSelected can dismiss it. It is
     * cleared after a pick.
     */
    private var functionDialog: SettingGestureRecognitionFunctionDialog? = null

    override fun initVB(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SettingGestureRecognitionBinding {
        return SettingGestureRecognitionBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): GestureRecognitionViewModel {
        return ViewModelProvider(this)[GestureRecognitionViewModel::class.java]
    }

    override fun initData() {
        val gestureInfo = viewModel.gestureInfo
        // A null gestureInfo counts as disabled.
        gestureEnabled = gestureInfo?.isEnabled() == true
        phoneCallEnabled = viewModel.isMeshCallRecordEnabled()
    }

    override fun initView() {
        titleBar.apply {
            updateLeftImage { onBackClick() }
            updateDividerVisibility(View.GONE)
        }

        binding?.tipsText?.apply {
            val gestureDistance = viewModel.getGestureDistance()
            // A distance of zero or less hides the tip. Otherwise it is shown with one decimal, so
            // 3 becomes "3.0".
            if (gestureDistance > 0) {
                visibility = View.VISIBLE
                text = getString(
                    StringRes.gesture_recognition_distance_tips,
                    String.format("%.1f", gestureDistance)
                )
            } else {
                visibility = View.GONE
            }
        }

        binding?.gestureSwitch?.setOnClickListener(this)
        refreshViews()
        // A function dialog the system brought back with the screen reports to this page again.
        (activity?.supportFragmentManager?.fragments?.firstOrNull { it is SettingGestureRecognitionFunctionDialog } as? SettingGestureRecognitionFunctionDialog)?.let {
            functionDialog = it
            it.setOnFunctionSelectedListener(this)
        }
    }

    override fun startObserve() {
        super.startObserve()
        // Each emitted value goes to onGestureEnabledChanged, which ignores false.
        viewModel.getSuccessLiveData().observe(viewLifecycleOwner) { onGestureEnabledChanged(it) }
    }

    private fun refreshViews() {
        binding?.gestureSwitch?.startSwitchAnimation(gestureEnabled)
        // The arrow shows only when more than one function is offered. With a single function, the
        // row shows without an arrow and without a click listener.
        binding?.functionIcon?.visibility =
            if (viewModel.getSupportFunctionList().size > 1) View.VISIBLE else View.GONE
        binding?.functionText?.text = viewModel.getTriggerFuncDisplay()

        if (gestureEnabled) {
            binding?.functionRow?.visibility = View.VISIBLE
            if (viewModel.getSupportFunctionList().size > 1) {
                binding?.functionRow?.setOnClickListener(this)
            }

            // The phone-call row needs both device support and the phone-call function being the
            // selected trigger.
            val showPhoneCall = viewModel.getDeviceForSetting().isSupportMeshCallTriggerByGesture &&
                viewModel.gestureInfo?.isSelectPhoneCallFunction() == true
            binding?.phoneCallRow?.visibility = if (showPhoneCall) View.VISIBLE else View.GONE
            if (showPhoneCall) {
                binding?.phoneCallSwitch?.setOnClickListener(this)
                binding?.phoneCallSwitch?.startSwitchAnimation(phoneCallEnabled)
            }
        } else {
            binding?.functionRow?.visibility = View.GONE
            binding?.phoneCallRow?.visibility = View.GONE
        }
    }

    private fun onGestureEnabledChanged(enabledSuccess: Boolean) {
        // A failed update leaves the flag and the views as they were.
        if (!enabledSuccess) return
        val gestureInfo = viewModel.gestureInfo
        gestureEnabled = gestureInfo?.isEnabled() == true
        refreshViews()
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)
        when (v.id) {
            // Sends the opposite of the current flag with a null function. The switch redraws only
            // after the success LiveData fires.
            IdRes.gesture_recognition_switch -> viewModel.updateGestureRecognition(!gestureEnabled, null)
            IdRes.gesture_recognition_function_layout -> showFunctionDialog()
            IdRes.gesture_phone_call_switch -> {
                // Turning off asks first, while turning on happens at once.
                if (phoneCallEnabled) {
                    showPhoneCallTipsDialog()
                } else {
                    togglePhoneCall()
                }
            }
        }
    }

    override fun onFunctionSelected(func: String) {
        // Choosing a function also enables gesture recognition.
        viewModel.updateGestureRecognition(true, func)
        functionDialog?.dismiss()
        functionDialog = null
    }

    private fun showFunctionDialog() {
        // Reuses the held dialog if there is one. Otherwise a new one is built from the current
        // list and trigger function.
        val dialog = functionDialog
            ?: SettingGestureRecognitionFunctionDialog(
                viewModel.getSupportFunctionList(),
                viewModel.triggerFunc
            )
        functionDialog = dialog
        dialog.setShowBottom(true)?.setDimAmount(0.3f)
        dialog.setOnFunctionSelectedListener(this)
        // Shown on the activity's fragment manager, which is where initView looks for a restored
        // dialog.
        activity?.supportFragmentManager?.let { dialog.show(it, tag) }
    }

    private fun showPhoneCallTipsDialog() {
        val tipDialog = TipsDialog.newInstance(
            getString(StringRes.gesture_phone_call_close_tips),
            null, false, false
        )
        // Button 1 cancels, button 2 confirms turning the phone call trigger off
        val dialog = tipDialog.addButton(1, getString(StringRes.common_cancel))
            .addButton(2, getString(StringRes.phone_call_close_confirm), ColorRes.tips_dialog_positive_text)
            .setOnClickListener { id, _ ->
                tipDialog.dismiss()
                // Only the confirm button toggles. Cancel just closes the dialog.
                if (id == 2) {
                    togglePhoneCall()
                }
            }
        dialog.show(childFragmentManager)
    }

    private fun togglePhoneCall() {
        viewModel.setMeshCallRecordEnabled(!phoneCallEnabled)
        // The flag is read back from the view model rather than assumed, so the switch shows what
        // the view model actually holds.
        phoneCallEnabled = viewModel.isMeshCallRecordEnabled()
        binding?.phoneCallSwitch?.startSwitchAnimation(phoneCallEnabled)
    }

    override fun onBackPressed(): Boolean {
        beforeFinish()
        settingActivity.finish()
        // Returning true marks the back press as handled once the hosting activity is finishing.
        return true
    }

    private fun onBackClick() {
        onBackPressed()
    }
}
