/*
 * Shows a screen for turning the video message setting on or off, using a switch whose state is
 * read from SettingManagerContext.isVideoMsgEnabled(). The view model loads the status on init, on
 * first show and on each resume, and its status LiveData drives the switch. A tap asks the view
 * model to save the opposite of the stored value, and the switch follows only when a status update
 * arrives. A low-power tip and an animated image are set up once in initView.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import databinding.SettingVideoMsgBinding
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import resources.R
import app.track.TrackProxy
import devicesetting.viewmodel.SettingStatusViewModel

class SettingVideoMsgFragment : BaseDeviceDetailSettingVMFragment<SettingStatusViewModel, SettingVideoMsgBinding>(
    false), View.OnClickListener {

    companion object {
        val TAG: String = SettingVideoMsgFragment::class.java.simpleName
    }

    /**
     * Reloads on each resume so the switch is synced again with the stored value after the user
     * returns to this screen.
     */
    override fun onMyResume() {
        super.onMyResume()
        viewModel.loadStatus()
    }

    fun setupTitleBar() {
        titleBar.updateDividerVisibility(View.GONE)
        titleBar.updateLeftImage(this)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingVideoMsgBinding {
        return SettingVideoMsgBinding.inflate(inflater, container, false)
    }

    override fun createViewModel(): SettingStatusViewModel {
        return ViewModelProvider(this).get(SettingStatusViewModel::class.java)
    }

    /**
     * The tip appears only when all four checks pass; otherwise its layout visibility is left as
     * it is. Assumes lowPowerCapability is non-null whenever isSupportLowPower is true.
     */
    fun showLowPowerTip() {
        // Power mode 1 is the power-save mode shown in the tip
        if (deviceForSetting.isSupportLowPower &&
            SettingManagerContext.isSupportCloudVideoService() &&
            !deviceForSetting.lowPowerCapability!!.isOnlySupportNightVisionMode() && deviceForSetting.lowPowerCapability!!
                .isSupportPowerMode(1)){
            val powerSaveModeStr: String = deviceForSetting.lowPowerCapability!!
                .getPowerModeStr(1)
            binding?.lowPowerTip?.let {
                it.text = getString(R.string.set_battery_power_save_tip, powerSaveModeStr)
                it.visibility = View.VISIBLE
            }
        }
    }

    override fun initData() {
        viewModel.loadStatus()
    }

    override fun initView() {
        setupTitleBar()
        showLowPowerTip()

        binding?.let {
            it.animationSwitch.setOnClickListener(this)
            it.animationSwitch.initAnimationSwitch(SettingManagerContext.isVideoMsgEnabled())
        }

        // Loads the drawable as a GIF, cached in memory but not on disk.
        TPImageLoaderUtil.getInstance().loadImg(BaseApplication.baseApp, R.drawable.set_video_wm_pic, binding?.imageView,
            TPImageLoaderOptions().setMemoryCache(true).setDiskCache(false).setGif(true))
    }

    override fun onClick(v: View) {
        TrackProxy.trackClick(v)

        when (v.id) {
            R.id.animationSwitch -> {
                // Reads the stored value, not the switch's look: if enabled is true it saves
                // false. The switch animates only when status 3 comes back.
                viewModel.saveEnable(!SettingManagerContext.isVideoMsgEnabled())
            }
            R.id.common_iv_left -> {
                activity?.finish()
            }
        }
    }

    override fun startObserve() {
        super.startObserve()
        // 1: loaded, 2: loading, 3: updated
        viewModel.getStatus().observe(viewLifecycleOwner) {
            // Values other than 1, 2 and 3 are ignored.
            when (it) {
                1 -> {
                    binding?.let {
                        it.animationSwitch.initAnimationSwitch(SettingManagerContext.isVideoMsgEnabled())
                        // Turns the switch back on after status 2 turned it off, so taps during a
                        // load are not accepted.
                        it.animationSwitch.isEnabled = true
                    }
                }
                2 -> {
                    binding?.animationSwitch?.isEnabled = false
                }
                3 -> {
                    binding?.animationSwitch?.startSwitchAnimation(SettingManagerContext.isVideoMsgEnabled())
                }
            }
        }
    }

    override fun onFirstShow() {
        viewModel.loadStatus()
    }
}
