/*
 * Shows the reminder switch and, while it is on, the limit row with its size. Tapping the switch
 * toggles and saves the state through the view model. Tapping the row opens the manager with tool
 * type 1 for a result. The view model's remind switch and limit values are the shared state:
 * initView and updateLimitRow read them, the observer reads them again whenever a ui model has
 * updateSwitch set, and onActivityResult reloads them once the chooser returns.
 */
package com.jaltatia.tpmineimplmodule.tool

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.mirario.MiraRioFlowRemindViewModel
import com.jaltatia.tplibcomm.ui.fragment.base.BaseVMFragment
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.string as StringIds
import viewbinding.FragmentMiraRioFlowRemindBinding

/**
 * Mobile data reminder (tool type 0): the switch turns the reminder on or off, and the size row,
 * shown while it is on, opens the size chooser (tool type 1).
 */
class MiraRioFlowRemindFragment :
    BaseVMFragment<MiraRioFlowRemindViewModel, FragmentMiraRioFlowRemindBinding>(false),
    View.OnClickListener {

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentMiraRioFlowRemindBinding.inflate(inflater, container, false)

    override fun initVM(): MiraRioFlowRemindViewModel =
        ViewModelProvider(this)[MiraRioFlowRemindViewModel::class.java]

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.loadParams()
    }

    override fun initView(savedInstanceState: Bundle?) {
        (activity as? MiraRioManagerActivity)?.titleBar
            ?.updateCenterText(getString(StringIds.general_data_flow_remind_title))
            ?.updateLeftImage { activity?.finish() }
        // A null switch value counts as off, both here and in updateLimitRow.
        binding?.remindSwitch?.initAnimationSwitch(viewModel.getRemindSwitch().get() == true)
        // This fragment listens to both views; onClick tells them apart by identity against the
        // binding's views.
        TPViewUtils.setOnClickListenerTo(this, binding?.remindSwitch, binding?.limitLayout)
        updateLimitRow()
    }

    override fun startObserve() {
        super.startObserve()
        // The observer is tied to viewLifecycleOwner, so it stops together with the view rather
        // than with the fragment.
        viewModel.getUiModel().observe(viewLifecycleOwner) { model ->
            if (model.updateSwitch) {
                binding?.remindSwitch?.startSwitchAnimation(viewModel.getRemindSwitch().get() == true)
                updateLimitRow()
            }
        }
    }

    override fun onClick(v: View) {
        when (v) {
            // Only the view model changes here; the switch animation and the row follow from the
            // observer.
            binding?.remindSwitch -> viewModel.toggleAndSave()
            // The answer comes back in onActivityResult, which reloads the values whatever the
            // request code or result.
            binding?.limitLayout -> MiraRioManagerActivity.launchForFragment(activity, this, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The chooser saves the size itself; the stored values are read again whatever it returns.
        viewModel.loadParams()
        updateLimitRow()
    }

    private fun updateLimitRow() {
        val on = viewModel.getRemindSwitch().get() == true
        // GONE, not INVISIBLE, so the row and its divider take no space while the reminder is off.
        TPViewUtils.setVisibility(if (on) View.VISIBLE else View.GONE, binding?.limitLayout, binding?.limitDivider)
        // The text is set even while the row is hidden, so it is already current when the switch
        // turns on. A null limit shows as 0; a limit of 500 fills general_data_flow_size_value
        // with 500.
        TPViewUtils.setText(binding?.limitSizeTv, getString(StringIds.general_data_flow_size_value, viewModel.getRemindLimit().get() ?: 0))
    }
}
