/*
 * Screen for infrared overexposure prevention, with off/on buttons and a seek bar of levels read
 * from a string array resource. The shown on/off state and checked level are read from
 * LampSettings.getLampInfo(channelId). DeviceCoverViewModel only sends changes through
 * sendSettings: firstMode for on/off, secondMode for the level. When the view model reports
 * success, the screen re-reads LampSettings to redraw. initSeekBar uses the labels that initData
 * loads, so a bar set up before initData runs would be empty.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.util.TPViewUtils
import com.melsaro.ipc.R.array as ArrayRes
import com.melsaro.ipc.R.id as IdRes
import app.filter.codes.LampSettings
import com.melsaro.ipc.R.string as StringRes
import databinding.InfraredOverexposureBinding
import app.track.TrackProxy
import app.utils.showPirDetectTips as showNextTimeDialog
import devicesetting.viewmodel.DeviceCoverViewModel

class SettingPreventInfraredOverexposureFragment :
    BaseDeviceDetailSettingVMFragment<DeviceCoverViewModel, InfraredOverexposureBinding>(false), View.OnClickListener {

    companion object {
        private val TAG = SettingPreventInfraredOverexposureFragment::class.java.simpleName
        private val WORK_NEXT_TIME_DIALOG_TAG = TAG + "_work_next_time_dialog"
    }

    /**
     * Level labels in bar order; the stored numeric level is turned to a string and looked up here
     * to find its bar position.
     */
    private var overexposureLevels: ArrayList<String> = ArrayList()

    override fun needsTitleBar(): Boolean {
        return false
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): InfraredOverexposureBinding {
        return InfraredOverexposureBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): DeviceCoverViewModel {
        return ViewModelProvider(this)[DeviceCoverViewModel::class.java]
    }

    override fun initData() {
        viewModel.loadDevice()
        overexposureLevels =
            ArrayList(resources.getStringArray(ArrayRes.prevent_infrared_overexposure_level_list).toList())
    }

    override fun initView() {
        initTitleBar()
        updateVisibility()
        initSeekBar()
        TPViewUtils.setOnClickListenerTo(this, binding?.offButton, binding?.onButton)
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        if (v?.id == IdRes.prevent_overexposure_off) {
            // The off button sends first mode 0 and the on button sends 1; any other view id sends
            // nothing.
            viewModel.sendSettings(firstMode = 0)
        } else if (v?.id == IdRes.prevent_overexposure_on) {
            viewModel.sendSettings(firstMode = 1)
        }
    }

    override fun startObserve() {
        super.startObserve()
        viewModel.getFirstSuccess().observe(viewLifecycleOwner) { onPreventStateChanged(it) }
        viewModel.getSecondSuccess().observe(viewLifecycleOwner) { onLevelChanged(it) }
        viewModel.getOnlineStatus().observe(viewLifecycleOwner) { isOnline ->
            showWorkNextTimeDialog(isOnline)
        }
    }

    /**
     * 选择防过曝等级
     */
    private fun onLevelSelected(position: Int, level: String) {
        // The label itself carries the level, so "3" sends second mode 3; the bar position is not
        // used.
        val levelInt: Int = level.toIntSafe()
        // A label that converts to 0 is never sent.
        if (levelInt == 0) return
        viewModel.sendSettings(secondMode = levelInt)
    }

    /**
     * 点击返回的方法
     */
    fun onBackClicked(view: View) {
        settingActivity?.finish()

    }

    /**
     * True means the on/off change succeeded: both the section visibility and the level are
     * redrawn from LampSettings. False changes nothing.
     */
    private fun onPreventStateChanged(ignored: Boolean) {
        if (ignored) {
            updateVisibility()
            updateLevelSelection()
        }
    }

    /**
     * Only the checked level is redrawn, because a level change leaves the on/off state as it was.
     */
    private fun onLevelChanged(ignored: Boolean) {
        if (ignored) {
            updateLevelSelection()
        }
    }

    private fun showWorkNextTimeDialog(isOnline: Boolean) {
        if (isOnline) {
            // Unlike the distance screen, this passes the child fragment manager and an extra true
            // argument to the tips helper.
            showNextTimeDialog(childFragmentManager, WORK_NEXT_TIME_DIALOG_TAG, true)
        }
    }

    private fun initTitleBar(){
        titleBar.apply {
            updateLeftImage{ onBackClicked(it) }
            updateCenterText(getString(StringRes.prevent_infrared_overexposure))
        }
    }


    private fun initSeekBar() {
        binding?.seekBar?.initData(overexposureLevels)
        binding?.seekBar?.setResponseOnTouch { position, level -> onLevelSelected(position, level) }
        updateLevelSelection()
    }

    /**
     * If the stored level is not among the labels, indexOf gives -1, and that -1 is passed to
     * setChecked as it is.
     */
    private fun updateLevelSelection() {
        binding?.seekBar?.setChecked(
            overexposureLevels.indexOf(
                LampSettings.getLampInfo(channelId).preventInfraredOverexposureLevel.toString()
            )
        )
    }

    private fun updateVisibility() {
        val props = LampSettings.getLampInfo(channelId)
        // Stored value 1 shows the level info and bar and hides the off note; 0 does the reverse.
        // Any other value leaves visibility unchanged.
        when (props.preventInfraredOverexposure) {
            1 -> {
                TPViewUtils.setVisibility(
                    View.VISIBLE, binding?.levelInfo,
                    binding?.seekBar
                )
                TPViewUtils.setVisibility(
                    View.GONE, binding?.offInfo
                )
            }

            0 -> {
                TPViewUtils.setVisibility(
                    View.VISIBLE, binding?.offInfo
                )
                TPViewUtils.setVisibility(
                    View.GONE, binding?.levelInfo,
                    binding?.seekBar
                )
            }
        }
    }
}
