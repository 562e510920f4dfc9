/*
 * Lets the user pick the OSD text display mode from a single-choice list inside
 * DeviceSettingModifyActivity. initData reads the multi-channel flag and channel IDs from the
 * "setting_device_bundle" extra. initView fills a SelectionAdapter from getDisplayModes,
 * preselects the current displayMode and calls loadOsdInfo(false, true). A selection is written
 * through setDisplayMode in multi-channel mode or setVideoOsdInfo otherwise. Loading events
 * refresh the list, and save events refresh it and then finish the activity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import app.utils.showConfirmDialog
import app.audio.SelectionAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltatia.tpdevicesettingimplmodule.R
import com.jaltatia.tpdevicesettingimplmodule.SettingUtil
import app.binding5.FragmentSettingOsdTextDisplayEffectBinding
import devicesetting.viewmodel.OsdInfoViewModel

class SettingOsdTextDisplayEffectFragment : BaseDeviceDetailSettingVMFragment<OsdInfoViewModel, FragmentSettingOsdTextDisplayEffectBinding>(false) {

    private var effectAdapter: SelectionAdapter? = null

    override fun createViewModel(): OsdInfoViewModel {
        return ViewModelProvider(this).get(OsdInfoViewModel::class.java)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): FragmentSettingOsdTextDisplayEffectBinding {
        return FragmentSettingOsdTextDisplayEffectBinding.inflate(inflater, container, false)
    }

    override fun onBackPressed(): Boolean {
        // On back press, loadOsdInfo runs with its second flag false, unlike the true used in
        // initView.
        viewModel.loadOsdInfo(false, false)
        return true
    }

    override fun initData() {
        (activity as? DeviceSettingModifyActivity)?.let { activity ->
            val bundleExtra = activity.getIntent()?.getBundleExtra("setting_device_bundle")
            bundleExtra?.let {
                viewModel.multiChannel = it.getBoolean("extra_edit_type", false)
                // A missing array becomes an empty one, so channelIds is never null after this
                // line.
                viewModel.channelIds = it.getIntArray("extra_tester_ipc_list") ?: intArrayOf()
            }
        }
        viewModel.refreshState()
    }

    override fun initView() {
        titleBar.updateLeftImage { onBackClick() }
            .updateCenterText(getString(R.string.setting_osd_text_display_effect))
            .updateDividerVisibility(View.VISIBLE)

        // indexOf gives -1 when the current mode is not in the list, and that -1 goes to the
        // adapter as the default selection.
        val defModeIndex = viewModel.getDisplayModes().indexOf(viewModel.displayMode.get())

        effectAdapter = SelectionAdapter(settingActivity, defModeIndex, object : SelectionAdapter.OnItemSelectedListener {
            override fun onItemSelected(position: Int) {
                if (viewModel.multiChannel) {
                    // The rows come from getDisplayModes, but the tapped position indexes
                    // osdDisplayModes, so the two lists are read by the same position.
                    viewModel.setDisplayMode(viewModel.osdDisplayModes[position])
                } else {
                    viewModel.setVideoOsdInfo(displayMode = viewModel.osdDisplayModes[position])
                }
            }
        })

        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(settingActivity, LinearLayoutManager.VERTICAL, false)
            adapter = effectAdapter
        }

        effectAdapter?.setData(viewModel.getDisplayModes())

        viewModel.loadOsdInfo(false, true)
    }

    override fun startObserve() {
        super.startObserve()

        viewModel.apply {
            loadingStatus.observe(viewLifecycleOwner, Observer(::onPreviewChanged))
            saveStatus.observe(viewLifecycleOwner, Observer(::onSaveAndClose))
            multiSensorFailed.observe(viewLifecycleOwner, Observer(::showEffectTipDialog))
        }
    }

    private fun onBackClick() {
        settingActivity.finish()
    }

    private fun onPreviewChanged(show: Boolean) {
        if (show) {
            refreshEffectList()
        }
    }

    private fun onSaveAndClose(close: Boolean) {
        if (close) {
            // The list is refreshed before the activity is finished.
            refreshEffectList()
            settingActivity.finish()
        }
    }

    private fun showEffectTipDialog(show: Boolean) {
        if (show) {
            showConfirmDialog(childFragmentManager, "SettingOsdTextDisplayEffectFragment_dialog")
        }
    }

    fun refreshEffectList() {
        viewModel.refreshState()
        effectAdapter?.setData(viewModel.getDisplayModes())
        // After refreshState, the selection is worked out again from the current displayMode and
        // is -1 when that mode is absent.
        effectAdapter?.setSelectedPosition(viewModel.getDisplayModes().indexOf(viewModel.displayMode.get()))
    }
}
