/*
 * Shows the power budget and the per-port list for an NVR's PoE ports, backed by a view model
 * scoped to this fragment. initData builds the adapter on viewModel.poePortInfoList, and initView
 * attaches it and fills in the total limit. startObserve listens to the PoE-enabled LiveData that
 * drives onPoeDataChanged. Data is requested when the view is created, again on refresh, and again
 * when a port edit returns result 1; tapping a port opens the modify screen with that port's info.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.PoePortAdapter
import com.jaltatia.uifoundation.list.itemdecoration.TPDividerItemDecoration
import devicesetting.viewmodel.SettingNVRPOEControlViewModel as NvrPoeControlViewModel
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.binding5.NvrPoeControlBinding

class SettingNVRPOEControlFragment: BaseDeviceDetailSettingVMFragment<NvrPoeControlViewModel, NvrPoeControlBinding>(false), PoePortAdapter.OnItemClickListener  {

    private var poeAdapter: PoePortAdapter? = null

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): NvrPoeControlBinding
            = NvrPoeControlBinding.inflate(inflater, container, false)

    override fun createViewModel(): NvrPoeControlViewModel {
        // Scoped to this fragment, so the view model and its port list survive configuration
        // changes while the fragment lives.
        return ViewModelProvider(this)[NvrPoeControlViewModel::class.java]
    }

    override fun initData() {
        // The adapter starts on the view model's list and gets it again in onPoeDataChanged;
        // onItemClick indexes that same list by adapter position, so the two must stay in step.
        poeAdapter = PoePortAdapter(viewModel.poePortInfoList)
        poeAdapter?.listener = this
    }

    override fun initView() {
        initPoeTitleBar()
        // The total limit is set here first; onPoeDataChanged updates it along with used and
        // available power.
        binding?.totalPowerTv?.text = getString(StringRes.poe_port_total_power_limit, viewModel.totalPowerLimit)
        binding?.powerProgressBtn?.setActiveColor(ColorRes.poe_progress_active)
        binding?.portRecyclerView?.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = poeAdapter
            addItemDecoration(TPDividerItemDecoration(activity, 1, ContextCompat.getDrawable(requireContext(),ResourceIds.list_divider)).apply {
                setLastItemDividerVisible(false)
            })
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.getPoeEnabledLiveData().observe(viewLifecycleOwner) { onPoeDataChanged(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.reqGetPOEInfo()
    }

    override fun refreshData() {
        // Uses the same reload arguments as after a port edit returns, which differ from the first
        // request made in onViewCreated.
        viewModel.reqGetPOEInfo(false, true)
    }

    override fun onItemClick(position: Int) {
        val poePortInfo = viewModel.poePortInfoList[position]
        val poePortArgs = Bundle().apply {
            putParcelable("extra_poe_port_info", poePortInfo)
        }
        // Request code 6801 routes the edit screen's result back to onActivityResult, which
        // reloads the data on result 1.
        DeviceSettingModifyActivity.startFromFragmentWithBundle(settingActivity, this, deviceForSetting.deviceID, channelId, listType, 6801, poePortArgs)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 6801 && resultCode == 1) {
            viewModel.reqGetPOEInfo(false, true)
        }
    }

    private fun initPoeTitleBar() {
        titleBar.apply {
            updateCenterText(getString(StringRes.poe_port_control))
            updateDividerVisibility(View.VISIBLE)
            updateLeftImage { onBackClicked(it) }
        }
    }

    private fun onBackClicked(view: View) {
        settingActivity.finish()
    }

    private fun onPoeDataChanged(poeEnabled: Boolean) {
        // When the LiveData reports false, the labels, progress and list keep what they last
        // showed.
        if (!poeEnabled) return
        binding?.totalPowerTv?.text = getString(StringRes.poe_port_total_power_limit, viewModel.totalPowerLimit)
        binding?.usedPowerTv?.text = getString(StringRes.poe_port_used_power, viewModel.totalPowerUsed)
        // Available power is the limit minus the amount used; for example, a limit of 120 with 45
        // used gives 75.
        binding?.availablePowerTv?.text = getString(StringRes.poe_port_available_power, viewModel.totalPowerLimit - viewModel.totalPowerUsed)
        binding?.powerProgressBtn?.setProgress(viewModel.powerUsagePercent, false)
        poeAdapter?.updatePorts(viewModel.poePortInfoList)
    }
}
