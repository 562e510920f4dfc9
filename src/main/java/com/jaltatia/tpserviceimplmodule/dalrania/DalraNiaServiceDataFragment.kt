/*
 * Customizes the shared cloud-service data screen for this service. A click on the data action
 * button runs through onClick to onDataAction and then to performDataAction. The hide overrides
 * each set a single layout to GONE, and showing the plan panel also hides the data action button.
 * updateRecordTotal builds the record count text from the view model's current cloud count.
 * initData does not call super and only turns on the full-range flag.
 */
package com.jaltatia.tpserviceimplmodule.dalrania

import android.os.Bundle
import android.view.View
import cloud.dorreria.CloudType
import com.jaltatia.tpserviceimplmodule.cloudstorage.CloudServiceDataFragment
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy

class DalraNiaServiceDataFragment : CloudServiceDataFragment() {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Registers this fragment as the data action button's listener, so its clicks arrive in
        // onClick below.
        TPViewUtils.setOnClickListenerTo(this, binding?.dataActionBtn)
    }

    override fun onClick(v: View?) {
        // Each click is reported to tracking before the base class and the local dispatch handle
        // it.
        TrackProxy.trackViewClick(v)
        super.onClick(v)
        when (v) {
            binding?.dataActionBtn -> onDataAction()
        }
    }

    override fun hideLoadingView() {
        TPViewUtils.setVisibility(View.GONE, binding?.loadingLayout)
    }

    override fun hideErrorView() {
        TPViewUtils.setVisibility(View.GONE, binding?.errorLayout)
    }

    override fun hideEmptyView() {
        TPViewUtils.setVisibility(View.GONE, binding?.emptyLayout)
    }

    override fun showRecordTip() {
        // Hides the record action row so only the tip text stays visible.
        TPViewUtils.setVisibility(View.GONE, binding?.recordInfoLayout?.recordActionLayout)
        TPViewUtils.setText(binding?.recordInfoLayout?.recordTipTv, StringRes.record_tip)
    }

    override fun showPlanPanel() {
        TPViewUtils.setVisibility(View.VISIBLE, binding?.planPanelLayout)
        // The plan panel and the data action button are never shown together by this method.
        TPViewUtils.setVisibility(View.GONE, binding?.dataActionBtn)
    }

    override fun onDataAction() {
        performDataAction()
    }

    override fun updateRecordTotal(type: CloudType) {
        // Reads the current value once rather than observing it. With no value yet, the default
        // text is shown; a count of 12 is formatted into record_total.
        val recordNum = viewModel.getCloudCountLiveData().value
        val recordTotal = when (recordNum) {
            null -> getString(StringRes.record_total_default)
            else -> getString(StringRes.record_total, recordNum) ?: getString(StringRes.record_total_default)
        }

        TPViewUtils.setText(binding?.recordInfoLayout?.recordTotalTv, recordTotal)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Because super.initData is not called, setting the full-range flag is the only data setup
        // done here.
        viewModel.setFullRange(true)
    }
}
