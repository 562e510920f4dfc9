/*
 * Shows the lens mask schedule for one device channel: a master switch and, when it is on, a list
 * of up to four plans that can be added, edited, toggled or deleted. initData asks the view model
 * for the switch state, and the switch observer calls onSwitchStateChanged, which loads plans only
 * when the mask is enabled. The plan map observer then refills the adapter. Row actions from the
 * adapter go to the view model first, and the enable-state and deleted-index observers then change
 * the adapter. Adds and edits open DeviceSettingModifyActivity, and its reply is applied in
 * onActivityResult.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import app.audio.PlanListAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.ipc.bean.PlanBean
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import app.binding5.FragmentLensMaskScheduleBinding
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.layout as LayoutRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import devicesetting.viewmodel.LensMaskScheduleViewModel2 as LensMaskScheduleViewModel

class SettingDeviceLensMaskScheduleFragment : BaseDeviceDetailSettingVMFragment<LensMaskScheduleViewModel, FragmentLensMaskScheduleBinding>(false), SettingItemView.OnItemViewClickListener, PlanListAdapter.PlanActionListener, DeviceSettingModifyActivity.ChannelIndexListener {

    /**
     * Created in initRecyclerView, so it is null until initView runs and every use goes through ?.
     * and is skipped before then.
     */
    private var scheduleAdapter: PlanListAdapter? = null

    private fun onAddClicked(view: View?) {
        // A null map counts as 0 plans. At 4 or more, a toast is shown instead of the editor,
        // which matches the 1..4 slots searched by findAvailablePlanIndex.
        if (((viewModel.getPlanMap().value as HashMap<*, *>?)?.size ?: 0) >= 4) {
            showToast(getString(StringRes.lens_mask_schedule_plan_limit))
        } else {
            openPlanEditor(findAvailablePlanIndex())
        }
    }

    private fun onBackClicked(view: View?) {
        settingActivity.finish()
    }

    /**
     * Called by the lens mask enable observer. The switch is redrawn from the published value, and
     * plans are requested only on enable. Disabling hides the empty view and the content layout
     * together without clearing the adapter.
     */
    private fun onSwitchStateChanged(isEnabled: Boolean) {
        binding?.switchItem?.updateSwitchStatus(isEnabled)
        if (isEnabled) {
            viewModel.loadPlans()
            TPViewUtils.setVisibility(View.VISIBLE, binding?.emptyView, binding?.contentLayout)
        } else {
            TPViewUtils.setVisibility(View.GONE, binding?.emptyView, binding?.contentLayout)
        }
    }

    private fun onPlanListChanged(planMap: HashMap<Int, PlanBean>) {
        // The toast is only a hint, and the empty list is still passed on below so that stale rows
        // are cleared.
        if (planMap.isEmpty()) {
            showEmptyPlanToast()
        }
        // Rows follow the HashMap's values iteration order, and no sorting by plan index is
        // applied here.
        val planList = ArrayList<PlanBean>(planMap.values)
        scheduleAdapter?.setData(planList)
    }

    /**
     * first is passed to the adapter as the plan index and second as the enabled flag. The row is
     * updated before the view model is told.
     */
    private fun onPlanUpdated(planState: Pair<Int, Boolean>) {
        scheduleAdapter?.setPlanEnabled(planState.first, planState.second)
        viewModel.updatePlanEnable(planState)
    }

    /**
     * Runs when the view model publishes a deleted index. The row is dropped from the adapter
     * before the view model removes the plan.
     */
    private fun onPlanRemoved(idx: Int) {
        scheduleAdapter?.removePlan(idx)
        viewModel.removePlan(idx)
    }

    /**
     * The new channel must be stored before updateDeviceForSetting and the view model use it. Only
     * then does initData reload the switch for the right channel.
     */
    override fun onChannelIndexChanged(idx: Int) {
        this.channelId = idx
        updateDeviceForSetting()
        viewModel.channelIndex = idx
        initData()
    }

    override fun refreshData() {
        // The base refresh runs first, then the switch is reloaded, which in turn reloads plans if
        // the mask is on.
        super.refreshData()
        initData()
    }

    override fun onPlanSwitched(position: Int) {
        // Only forwards the tap. The row itself changes in onPlanUpdated once the view model
        // publishes a new enable state.
        viewModel.togglePlanEnable(position)
    }

    override fun onPlanDeleted(idx: Int) {
        viewModel.deletePlan(idx)
    }

    // Returns the first plan index in 1..4 that is not in use yet, or 0 if all are taken.
    fun findAvailablePlanIndex(): Int {
        // Example: with indexes {1, 2, 4} the loop returns 3, and with {1, 2, 3, 4} it falls
        // through to 0.
        for (i in 1..4) {
            if (!viewModel.getPlanIndexes().contains(i)) {
                return i
            }
        }
        return 0
    }

    fun openPlanEditor(idx: Int) {
        // Only the slot index is sent here, whereas onPlanClicked sends the whole plan under the
        // modify key.
        val bundle = Bundle().apply {
            putInt(LENS_MASK_SCHEDULE_BEAN_POSITION, idx)
        }
        startModifyActivity(bundle)
    }

    fun startModifyActivity(bundle: Bundle) {
        // Device ID, channel and list type are read at call time, so a later onChannelIndexChanged
        // changes which channel the editor opens for.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.deviceID, channelId, listType, 67, bundle)
    }

    fun initAddButton() {
        binding?.addButton?.setOnClickListener {
            onAddClicked(it)
        }
    }

    fun initRecyclerView() {
        // The description row gets empty text and its right arrow is hidden.
        binding?.descItem?.setTwoLineWithRightTextStyle("")?.setRightNextIvVisible(false)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(activity)
        val dividerDrawable = ContextCompat.getDrawable(requireContext(), ResourceIds.list_divider)
        val dividerItemDecoration = TPDividerItemDecoration(activity, 1, dividerDrawable)
        // Dividers are drawn between rows but not after the last one.
        dividerItemDecoration.setLastItemDividerVisible(false)
        binding?.recyclerView?.addItemDecoration(dividerItemDecoration)
        // Passing this fragment as the listener routes row toggles, deletes and clicks back to
        // onPlanSwitched, onPlanDeleted and onPlanClicked.
        scheduleAdapter = PlanListAdapter(settingActivity, LayoutRes.listitem_lens_mask_schedule_plan, this)
        binding?.recyclerView?.adapter = scheduleAdapter
    }

    fun initSwitchItem() {
        binding?.switchItem?.let {
            it.setSingleLineWithSwitchStyle(getString(StringRes.lens_mask_schedule))
            // Switch taps arrive in onItemSwitchClicked.
            it.setOnItemViewClickListener(this)
        }
    }

    fun initTitleBar() {
        titleBar.updateCenterText(getString(StringRes.lens_mask_schedule))
        titleBar.updateLeftImage(ResourceIds.title_bar_back) { view -> onBackClicked(view) }
    }

    override fun onPlanClicked(position: Int) {
        // The position is used as a key into the plan map, not as a list index, and the nullable
        // cast lets a missing key yield null.
        val selectedPlan = (viewModel.getPlanMap().value as HashMap<*, *>?)?.get(position) as PlanBean?
        val bundle = Bundle()
        bundle.putParcelable(LENS_MASK_SCHEDULE_BEAN_MODIFY, selectedPlan)
        startModifyActivity(bundle)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentLensMaskScheduleBinding {
        return FragmentLensMaskScheduleBinding.inflate(inflater, container, false)
    }

    override fun initData() {
        // Only the switch is loaded here. The plan list follows from onSwitchStateChanged when the
        // switch reads enabled.
        viewModel.loadLensMaskSwitch()
    }

    override fun initView() {
        // The comparison with true treats a null flag as not multi-sensor, so no channel tabs are
        // set up.
        if (deviceForSetting.isMultiSensorStrictIPC == true) {
            settingActivity?.setupChannelTabs()
        }
        initTitleBar()
        initSwitchItem()
        initRecyclerView()
        initAddButton()
        binding?.switchItem?.background = ContextCompat.getDrawable(requireContext(), ResourceIds.setting_item_background)
        binding?.emptyView?.background = ContextCompat.getDrawable(requireContext(), ResourceIds.setting_item_background)
    }

    override fun createViewModel(): LensMaskScheduleViewModel {
        return ViewModelProvider(this).get(LensMaskScheduleViewModel::class.java)
    }

    fun showEmptyPlanToast() {
        showToast(getString(StringRes.lens_mask_schedule_plan_empty))
    }

    companion object {
        /**
         * POSITION and MODIFY go out to the editor, while the reply carries a bundle under BUNDLE
         * holding either MODIFY or ADD.
         */
        private const val LENS_MASK_SCHEDULE_BEAN_POSITION = "setting_device_lens_mask_schedulebean_position"
        private const val LENS_MASK_SCHEDULE_BEAN_MODIFY = "setting_device_lens_mask_schedulebean_modify"
        private const val LENS_MASK_SCHEDULE_BEAN_BUNDLE = "setting_device_lens_mask_schedulebean_bundle"
        private const val LENS_MASK_SCHEDULE_BEAN_ADD = "setting_device_lens_mask_schedulebean_add"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1 with a non-null intent is handled, and any other reply is ignored.
        if (resultCode == 1 && data != null) {
            val modifiedPlan = data.getBundleExtra(LENS_MASK_SCHEDULE_BEAN_BUNDLE)?.getParcelable<PlanBean>(LENS_MASK_SCHEDULE_BEAN_MODIFY)
            val addedPlan = data.getBundleExtra(LENS_MASK_SCHEDULE_BEAN_BUNDLE)?.getParcelable<PlanBean>(LENS_MASK_SCHEDULE_BEAN_ADD)
            // If both plans are present, the edited one wins and the added one is dropped. An edit
            // updates the plan's time in the view model, and an add stores the new plan.
            when {
                modifiedPlan != null -> {
                    scheduleAdapter?.updatePlan(modifiedPlan)
                    viewModel.updatePlanTime(modifiedPlan)
                }
                addedPlan != null -> {
                    scheduleAdapter?.addData(addedPlan)
                    viewModel.updatePlan(addedPlan)
                }
            }
        }
    }

    override fun onItemSwitchClicked(settingItemView: SettingItemView?) {
        if (settingItemView?.id == IdRes.lens_mask_schedule_switch_item) {
            // The new value is the negation of the current LiveData value, so nothing happens
            // while it is still null. The switch redraws through the observer, not here.
            viewModel.getLensMaskEnable().value?.let {
                viewModel.setLensMaskEnable(!it)
            }
        }
    }

    /**
     * Plain row clicks need no action, because only the switch part is interactive.
     */
    override fun onItemViewClicked(settingItemView: SettingItemView?) {}

    override fun startObserve() {
        super.startObserve()
        // All observers are tied to the view lifecycle, so they stop when the view is destroyed.
        // The plan map observer uses !!, so a null emission throws.
        viewModel.getLensMaskEnable().observe(viewLifecycleOwner) { isMaskEnabled ->
            onSwitchStateChanged(isMaskEnabled)
        }
        viewModel.getPlanMap().observe(viewLifecycleOwner) { planMap ->
            onPlanListChanged(planMap!!)
        }
        viewModel.getPlanEnableState().observe(viewLifecycleOwner) { planState ->
            onPlanUpdated(planState)
        }
        viewModel.getDeletedPlanIndex().observe(viewLifecycleOwner) { planIndex ->
            onPlanRemoved(planIndex)
        }
    }
}
