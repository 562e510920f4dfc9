/*
 * Shows and edits which objects target tracking follows: a master switch, up to three object rows
 * (people, vehicle, non-vehicle) with check icons, and a people zoom-track switch. The two update
 * methods draw every row from the view model's current state and capability. Taps never change
 * views directly; each one sends a partial save through saveTargetTrackSettings. When the enabled
 * LiveData emits, startObserve reloads track info and redraws both sections, so the screen follows
 * what the view model holds after a save rather than the tap itself.
 */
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

class SettingTargetTrackSpecifiedObjectFragment :
    BaseDeviceDetailSettingVMFragment<TargetTrackViewModel, DeviceSettingsBinding>(false),
    View.OnClickListener, SettingItemView.OnItemViewClickListener {

    companion object {
        private val TAG = SettingTargetTrackSpecifiedObjectFragment::class.java.simpleName
    }

    /**
     * The back arrow finishes the hosting activity through a safe call, so it does nothing if no
     * setting activity is attached.
     */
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

    /**
     * Also re-run on every emission of the enabled LiveData, so each redraw starts from freshly
     * loaded track info.
     */
    override fun initData() {
        viewModel.loadTrackInfo()
    }

    override fun initView() {
        initTitleBar()
        updateTargetTrackItems()
        updateTrackEnhanceItems()
    }

    /**
     * The master switch shows isAnyEnabled. While it is on, each object row appears only if the
     * capability supports that type, and its check icon appears only if that type is enabled. The
     * header and content appear only when isSupportTargetTrackEnhance is true. While it is off,
     * all of these are hidden. Example: master on, people and vehicle supported, only people
     * enabled gives the first row with its icon, the second row without one, and no third row.
     */
    private fun updateTargetTrackItems() {
        binding?.firstSettingItem?.setOnItemViewClickListener(this)
            ?.setTwoLineWithSwitchStyle(viewModel.isAnyEnabled())
            ?.updateBackgroundWithVerticalDivider()

        if (viewModel.isAnyEnabled()) {
            if (viewModel.getCapability().isSupportTargetTrackPeopleEnhance) {
                TPViewUtils.setVisibility(View.VISIBLE, binding?.firstOptionLayout)
                TPViewUtils.setVisibility(
                    if (viewModel.isPeopleEnabled()) View.VISIBLE else View.GONE,
                    binding?.firstOptionIcon
                )
            } else {
                TPViewUtils.setVisibility(View.GONE, binding?.firstOptionLayout)
            }
            if (viewModel.getCapability().isSupportTargetTrackVehicleEnhance) {
                TPViewUtils.setVisibility(View.VISIBLE, binding?.secondOptionLayout)
                TPViewUtils.setVisibility(
                    if (viewModel.isVehicleEnabled()) View.VISIBLE else View.GONE,
                    binding?.secondOptionIcon
                )
            } else {
                TPViewUtils.setVisibility(View.GONE, binding?.secondOptionLayout)
            }
            if (viewModel.getCapability().isSupportTargetTrackNonVehicleEnhance) {
                TPViewUtils.setVisibility(View.VISIBLE, binding?.thirdOptionLayout)
                TPViewUtils.setVisibility(
                    if (viewModel.isNonVehicleEnabled()) View.VISIBLE else View.GONE,
                    binding?.thirdOptionIcon
                )
            } else {
                TPViewUtils.setVisibility(View.GONE, binding?.thirdOptionLayout)
            }
            TPViewUtils.setVisibility(
                if (viewModel.isSupportTargetTrackEnhance()) View.VISIBLE else View.GONE,
                binding?.headerText,
                binding?.contentLayout
            )
        } else {
            TPViewUtils.setVisibility(
                View.GONE,
                binding?.headerText,
                binding?.contentLayout,
                binding?.firstOptionLayout,
                binding?.secondOptionLayout,
                binding?.thirdOptionLayout
            )
        }

        // Listeners are attached on every redraw whatever the visibility; a hidden row simply
        // cannot be tapped.
        TPViewUtils.setOnClickListenerTo(this, binding?.firstOptionLayout, binding?.secondOptionLayout, binding?.thirdOptionLayout)
    }

    /**
     * The zoom-track switch and footer need all four conditions. Example: if people tracking is
     * off, both stay hidden even when the device supports zoom track.
     */
    private fun updateTrackEnhanceItems() {
        binding?.secondSettingItem?.setOnItemViewClickListener(this)
            ?.setTwoLineWithSwitchStyle(viewModel.isPeopleZoomTrackEnabled())
            ?.updateBackgroundWithVerticalDivider()

        TPViewUtils.setVisibility(
            if (viewModel.isAnyEnabled()
                && viewModel.getCapability().isSupportTargetTrackPeopleEnhance
                && viewModel.getCapability().isSupportPeopleZoomTrack
                && viewModel.isPeopleEnabled()
            ) View.VISIBLE else View.GONE,
            binding?.secondSettingItem,
            binding?.footerText
        )
    }

    /**
     * The click is passed to TrackProxy before any setting is saved.
     */
    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when (v) {
            binding?.firstOptionLayout -> {
                when {
                    // Order matters. If people is already on, the tap turns only people off. If
                    // people is off and the device supports people zoom track, one save turns on
                    // both people and zoom track. Otherwise only people is turned on. This branch
                    // reads deviceForSetting, not the view model's capability.
                    viewModel.isPeopleEnabled() ->
                        viewModel.saveTargetTrackSettings(newPeopleEnabled = false)

                    deviceForSetting.isSupportPeopleZoomTrack ->
                        viewModel.saveTargetTrackSettings(
                            newPeopleEnabled = true,
                            newPeopleZoomTrack = true,
                        )

                    else ->
                        viewModel.saveTargetTrackSettings(newPeopleEnabled = true)
                }
            }

            // Flips vehicle alone; the other types are left out of the save.
            binding?.secondOptionLayout -> {
                viewModel.saveTargetTrackSettings(
                    newVehicleEnabled = !viewModel.isVehicleEnabled()
                )
            }

            binding?.thirdOptionLayout -> {
                viewModel.saveTargetTrackSettings(
                    newNonVehicleEnabled = !viewModel.isNonVehicleEnabled()
                )
            }
        }
    }

    /**
     * Tapping a row's body does nothing; only the switches act.
     */
    override fun onItemViewClicked(view: SettingItemView?) {
    }

    override fun onItemSwitchClicked(view: SettingItemView?) {
        when (view) {
            binding?.firstSettingItem -> {
                // The new value is the opposite of isAnyEnabled and is written only for the types
                // the capability supports; the others are passed null. Example: people on and
                // vehicle off makes isAnyEnabled true, so the tap writes false to every supported
                // type.
                val isTargetTrackEnabled = !viewModel.isAnyEnabled()
                viewModel.saveTargetTrackSettings(
                    if (viewModel.getCapability().isSupportTargetTrackPeopleEnhance) isTargetTrackEnabled else null,
                    if (viewModel.getCapability().isSupportTargetTrackVehicleEnhance) isTargetTrackEnabled else null,
                    newNonVehicleEnabled = if (viewModel.getCapability().isSupportTargetTrackNonVehicleEnhance) isTargetTrackEnabled else null
                )
            }

            // Flips zoom track on its own, with no check of people tracking here.
            binding?.secondSettingItem -> {
                val isPeopleZoomTrackEnabled = !viewModel.isPeopleZoomTrackEnabled()
                viewModel.saveTargetTrackSettings(
                    newPeopleZoomTrack = isPeopleZoomTrackEnabled
                )
            }
        }
    }

    override fun startObserve() {
        super.startObserve()

        // Each emission reloads and rebuilds both sections.
        viewModel.getEnabledLiveData3().observe(viewLifecycleOwner) {
            initData()
            updateTargetTrackItems()
            updateTrackEnhanceItems()
        }

    }

}
