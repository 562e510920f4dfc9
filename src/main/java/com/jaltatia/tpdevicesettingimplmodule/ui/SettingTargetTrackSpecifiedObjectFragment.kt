package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.jaltatia.tpdevicesettingimplmodule.R
import com.jaltatia.uifoundation.view.SettingItemView
import com.jaltatia.util.TPViewUtils
import app.binding5.DeviceSettingsBinding
import app.track.TrackProxy
import devicesetting.viewmodel.TargetTrackViewModel

/**
 * Page for picking which object kinds target tracking follows (people, vehicle, non-vehicle), plus
 * the people zoom tracking switch.
 */
class SettingTargetTrackSpecifiedObjectFragment :
    BaseDeviceDetailSettingVMFragment<TargetTrackViewModel, DeviceSettingsBinding>(false),
    View.OnClickListener, SettingItemView.OnItemViewClickListener {

    companion object {
        private val TAG = SettingTargetTrackSpecifiedObjectFragment::class.java.simpleName
    }

    fun initTitleBar() {
        titleBar.updateLeftImage { settingActivity?.finish() }
        titleBar.updateCenterText(getString(R.string.setting_detection_object_title))
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): DeviceSettingsBinding {
        return DeviceSettingsBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): TargetTrackViewModel {
        return ViewModelProvider(this)[TargetTrackViewModel::class.java]
    }

    override fun initData() {
        viewModel.loadTrackInfo()
    }

    override fun initView() {
        initTitleBar()
        updateTargetTrackItems()
        updateTrackEnhanceItems()
    }

    private fun updateTargetTrackItems() {
        // The master switch shows on whenever at least one object kind is enabled.
        binding?.middleItem?.setOnItemViewClickListener(this)
            ?.setTwoLineWithSwitchStyle(viewModel.isAnyEnabled())
            ?.updateBackgroundWithVerticalDivider()

        // When tracking is off, every per-kind row and the hint text are hidden. When it is on, a
        // row appears only for kinds the capability supports.
        if (viewModel.isAnyEnabled()) {
            if (viewModel.capability.isSupportTargetTrackPeopleEnhance()) {
                TPViewUtils.setVisibility(View.VISIBLE, binding?.middleLayout)
                // The icon marks the kind as currently enabled.
                TPViewUtils.setVisibility(
                    if (viewModel.isPeopleEnabled()) View.VISIBLE else View.GONE,
                    binding?.middleIcon
                )
            } else {
                TPViewUtils.setVisibility(View.GONE, binding?.middleLayout)
            }
            if (viewModel.capability.isSupportTargetTrackVehicleEnhance()) {
                TPViewUtils.setVisibility(View.VISIBLE, binding?.bottomLayout)
                TPViewUtils.setVisibility(
                    if (viewModel.isVehicleEnabled()) View.VISIBLE else View.GONE,
                    binding?.bottomIcon
                )
            } else {
                TPViewUtils.setVisibility(View.GONE, binding?.bottomLayout)
            }
            if (viewModel.capability.isSupportTargetTrackNonVehicleEnhance()) {
                TPViewUtils.setVisibility(View.VISIBLE, binding?.topLayout)
                TPViewUtils.setVisibility(
                    if (viewModel.isNonVehicleEnabled()) View.VISIBLE else View.GONE,
                    binding?.topIcon
                )
            } else {
                TPViewUtils.setVisibility(View.GONE, binding?.topLayout)
            }
            TPViewUtils.setVisibility(
                if (viewModel.isSupportTargetTrackEnhance()) View.VISIBLE else View.GONE,
                binding?.bottomText,
                binding?.contentLayout
            )
        } else {
            TPViewUtils.setVisibility(
                View.GONE,
                binding?.bottomText,
                binding?.contentLayout,
                binding?.middleLayout,
                binding?.bottomLayout,
                binding?.topLayout
            )
        }

        // Listeners are attached to all three rows even when hidden, because hidden rows receive
        // no taps.
        TPViewUtils.setOnClickListenerTo(this, binding?.middleLayout, binding?.bottomLayout, binding?.topLayout)
    }

    private fun updateTrackEnhanceItems() {
        binding?.bottomItem?.setOnItemViewClickListener(this)
            ?.setTwoLineWithSwitchStyle(viewModel.isPeopleZoomTrackEnabled())
            ?.updateBackgroundWithVerticalDivider()

        // The zoom row needs four things: tracking on, people enhance supported, zoom tracking
        // supported, and people tracking enabled.
        TPViewUtils.setVisibility(
            if (viewModel.isAnyEnabled()
                && viewModel.capability.isSupportTargetTrackPeopleEnhance()
                && viewModel.capability.isSupportPeopleZoomTrack()
                && viewModel.isPeopleEnabled()
            ) View.VISIBLE else View.GONE,
            binding?.bottomItem,
            binding?.titleText
        )
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when (v) {
            binding?.middleLayout -> {
                when {
                    // Turning people off leaves the zoom flag untouched. Turning people on also
                    // enables zoom when the device supports it.
                    viewModel.isPeopleEnabled() ->
                        viewModel.updateTargetTrackEnabled(bPeopleTrackEnabled = false)

                    deviceForSetting.isSupportPeopleZoomTrack() ->
                        viewModel.updateTargetTrackEnabled(
                            bPeopleTrackEnabled = true,
                            bPeopleZoomTrackEnabled = true,
                        )

                    else ->
                        viewModel.updateTargetTrackEnabled(bPeopleTrackEnabled = true)
                }
            }

            binding?.bottomLayout -> {
                viewModel.updateTargetTrackEnabled(
                    bVehicleTrackEnabled = !viewModel.isVehicleEnabled()
                )
            }

            binding?.topLayout -> {
                viewModel.updateTargetTrackEnabled(
                    bNonVehicleTrackEnabled = !viewModel.isNonVehicleEnabled()
                )
            }
        }
    }

    override fun onItemViewClicked(view: SettingItemView?) {
    }

    override fun onItemSwitchClicked(view: SettingItemView?) {
        when (view) {
            binding?.middleItem -> {
                // The master switch sets every supported kind to the same new value, and
                // unsupported kinds are passed as null. For example, with only people and vehicle
                // supported and all off, this sends (true, true, null).
                val isTargetTrackEnabled = !viewModel.isAnyEnabled()
                viewModel.updateTargetTrackEnabled(
                    if (viewModel.capability.isSupportTargetTrackPeopleEnhance()) isTargetTrackEnabled else null,
                    if (viewModel.capability.isSupportTargetTrackVehicleEnhance()) isTargetTrackEnabled else null,
                    bNonVehicleTrackEnabled = if (viewModel.capability.isSupportTargetTrackNonVehicleEnhance()) isTargetTrackEnabled else null
                )
            }

            binding?.bottomItem -> {
                val isPeopleZoomTrackEnabled = !viewModel.isPeopleZoomTrackEnabled()
                viewModel.updateTargetTrackEnabled(
                    bPeopleZoomTrackEnabled = isPeopleZoomTrackEnabled
                )
            }
        }
    }

    override fun startObserve() {
        super.startObserve()

        // Any enabled-state change reloads track info and redraws both sections.
        viewModel.enabledLiveData3.observe(viewLifecycleOwner) {
            initData()
            updateTargetTrackItems()
            updateTrackEnhanceItems()
        }

    }

}
