/*
 * Edits a device's wide dynamic range setting: whether it is on, and its gain, picked on a seek
 * bar. Edits are made on viewModel.currentInfo and copied into the view model's wideDynamicCache
 * after each change. Before switching to another channel tab, the current channel's values are
 * cached, so edits made on several channels are all kept. The Save button becomes active when the
 * view model reports a change or holds cached entries, and pressing it calls submitWideDynamic.
 * The fragment finishes when the enable LiveData emits true.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.isNotEmpty
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.util.TPViewUtils
import androidx.core.content.ContextCompat
import com.melsaro.ipc.R.color as ColorRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.binding5.WideDynamicBinding
import devicesetting.viewmodel.WideDynamicViewModel

class SettingWideDynamicFragment : BaseDeviceDetailSettingVMFragment<WideDynamicViewModel, WideDynamicBinding>(false),
    View.OnClickListener, DeviceSettingModifyActivity.ChannelIndexListener {
    /**
     * Returns false, although initTitleBar still configures the titleBar that it finds.
     */
    override fun needsTitleBar(): Boolean {
        return false
    }

    private fun initTitleBar() {
        titleBar?.run {
            updateLeftText(getString(StringRes.cancel), ContextCompat.getColor(requireContext(), ColorRes.leftTextColor)) {
                settingActivity?.finish()
            }
            updateCenterText(getString(StringRes.wideDynamicTitle))
            // Save starts out inactive, with no click handler, until updateRightText decides
            // otherwise.
            updateRightText(
                getString(StringRes.save), ContextCompat.getColor(requireContext(), ColorRes.rightTextColor), null
            )
        }
    }

    override fun createViewModel(): WideDynamicViewModel {
        return ViewModelProvider(this)[WideDynamicViewModel::class.java]
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): WideDynamicBinding {
        return WideDynamicBinding.inflate(inflater, container, false)
    }

    private fun showEnabledView() {
        TPViewUtils.setVisibility(View.VISIBLE, binding?.seekBar, binding?.enabledContent)
        TPViewUtils.setVisibility(View.GONE, binding?.disabledView)
    }

    private fun showDisabledView() {
        TPViewUtils.setVisibility(View.GONE, binding?.seekBar, binding?.enabledContent)
        TPViewUtils.setVisibility(View.VISIBLE, binding?.disabledView)
    }

    private fun refreshViews() {

        // The gain index is applied to the seek bar only when the feature is enabled. When it is
        // disabled, the seek bar is hidden.
        if (viewModel.currentInfo.enable) {
            showEnabledView()
            binding?.seekBar?.setChecked(viewModel.getGainIndex())
        } else {
            showDisabledView()
        }

        // Caches the state after every redraw, so that toggling enable also reaches the cache
        // before Save is evaluated.
        viewModel.cacheWideDynamic()

        updateRightText()
    }

    private fun updateRightText() {
        // Save stays active as long as any cached entry exists, even if the current channel itself
        // is unchanged.
        if (viewModel.isChanged() || viewModel.wideDynamicCache.isNotEmpty()) {
            titleBar.updateRightText(
                getString(StringRes.save),
                ContextCompat.getColor(requireContext(), ColorRes.rightActiveTextColor)
            ) {
                viewModel.submitWideDynamic()
            }
        } else {
            titleBar.updateRightText(
                getString(StringRes.save), ContextCompat.getColor(requireContext(), ColorRes.rightTextColor), null
            )
        }
    }

    override fun onChannelIndexChanged(channelIndex: Int) {

        // Has to run before channelIndex is changed, so that the values are stored under the
        // channel being left.
        viewModel.cacheWideDynamic()

        viewModel.channelIndex = channelIndex
        viewModel.loadWideDynamic()

        refreshViews()
    }

    override fun initData() {
        settingActivity = (activity as? DeviceSettingModifyActivity)
        deviceForSetting = settingActivity?.deviceForSetting ?: deviceForSetting
        // -1 marks that no DeviceSettingModifyActivity is hosting this fragment.
        listType = settingActivity?.listType ?: -1

        // 初始化加载
        viewModel.loadWideDynamic()
    }

    override fun initView() {
        if (deviceForSetting.isMultiSensorStrictIPC) {
            settingActivity?.setupChannelTabs()
        }

        initTitleBar()
        binding?.disableButton?.setOnClickListener(this)
        binding?.enableButton?.setOnClickListener(this)
        binding?.seekBar?.run {
            initData(viewModel.gainOptions)
            setResponseOnTouch { i, s ->
                viewModel.currentInfo.gain = ((s.toIntSafe() - 1) * 25)
                viewModel.cacheWideDynamic()
                updateRightText()
            }
        }

        refreshViews()
    }

    override fun onClick(view: View?) {
        TrackProxy.trackClick(view)

        val id = view?.id
        // A click from any other view still falls through to refreshViews without changing
        // anything.
        when {
            id == IdRes.disableButton -> {
                viewModel.currentInfo.enable = false
            }

            id == IdRes.enableButton -> {
                viewModel.currentInfo.enable = true
            }
        }

        refreshViews()
    }

    override fun startObserve() {
        super.startObserve()

        viewModel.getEnableLiveData().observe(viewLifecycleOwner) {
            // A true value, which here follows a submit, closes the settings screen. A false value
            // leaves it open.
            if(it) {
                settingActivity?.finish()
            }

        }
    }
}
