/*
 * Adjusts the display volume of the current device with a seek bar. The shown value comes from
 * deviceSettingService's display config, using systemVolume or volume depending on the camera
 * display capability fetched in getCurrentVolume. Releasing the seek bar calls setVolume, which
 * picks one of two async requests by that same capability and re-reads the config after a
 * successful reply; dragging only updates the label. setVolume depends on capability having been
 * set by an earlier getCurrentVolume call, which initView performs.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tplibcomm.bean.CameraDisplayCapabilityBean
import com.jaltatia.tpdevicesettingimplmodule.bean.IPCDisplayConfigInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.view.seekbar.VolumeSeekBar
import app.binding5.VolumeControlBinding
import app.devicesetting.DevCallback
import com.melsaro.ipc.R.drawable as ResourceIds
import com.jaltatia.tpdeviceaddimplmodule.DevAddContext
import com.melsaro.ipc.R.string as StringRes

/**
 * Display volume adjustment.
 */
class SettingDisplayVolumeFragment : BaseModifyDeviceSettingInfoFragment<VolumeControlBinding>() {
    private var listType = 0
    private var displayConfig: IPCDisplayConfigInfo = IPCDisplayConfigInfo()
    private var capability: CameraDisplayCapabilityBean = CameraDisplayCapabilityBean()

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): VolumeControlBinding {
        return VolumeControlBinding.inflate(inflater, container, false)
    }

    override fun needsTitleBar(): Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initView()
    }

    private fun initData() {
        // Falls back to -1 when the host activity is not a DeviceSettingModifyActivity; the value
        // is sent with each volume request.
        listType = (activity as? DeviceSettingModifyActivity)?.listType ?: -1
    }

    private fun initView() {
        initTitleBar()
        setupSeekBar()
        refreshVolume()
        // Runs after refreshVolume, so the label reads the freshly loaded config.
        binding?.titleView?.text = getString(StringRes.displayVolumeValue, getCurrentVolume())
    }

    private fun initTitleBar() {
        titleBar.updateCenterText(getString(StringRes.displayVolumeTitle))
        titleBar.updateLeftImage(ResourceIds.titleBarBack) { settingActivity.finish() }
    }

    private fun setupSeekBar() {
        binding?.seekBar?.setResponseOnTouch(object : VolumeSeekBar.ResponseOnTouch {
            // Only the finished touch sends a request; intermediate progress updates the label
            // alone.
            override fun onTouchFinish(progress: Int) {
                setVolume(progress)
            }

            override fun onTouchResponse(progress: Int) {
                binding?.titleView?.text = getString(StringRes.displayVolumeValue, progress)
            }
        })
        // Posted so the progress is applied again after the seek bar has processed its queued
        // work, by which point refreshVolume has loaded the config.
        binding?.seekBar?.post {
            binding?.seekBar?.setProgress(getCurrentVolume())
        }
    }

    /* ==================== Data ==================== */

    private fun getCurrentVolume(): Int {
        // Re-fetched on every call and kept in the field, which setVolume reads to pick its
        // request.
        capability = DevAddContext.getCameraDisplayCapability(deviceForSetting.getDevID(), listType)
        return if (capability.isSupportSystemVolume) displayConfig.systemVolume else displayConfig.volume
    }

    private fun refreshVolume() {
        displayConfig = deviceSettingService.getIPCDisplayConfig()
        binding?.seekBar?.setProgress(getCurrentVolume())
    }

    private fun setVolume(volume: Int) {
        // System-volume devices use reqSetChannelOptionAsync with the volume alone; others use
        // reqSetChannelNameAsync with the selected ID and the volume.
        if (capability.isSupportSystemVolume) {
            deviceSettingService.reqSetChannelOptionAsync(
                getMainScope(),
                deviceForSetting.getCloudDeviceID(),
                listType,
                volume,
                object : DevCallback {
                    override fun onLoading() {
                        showLoading(null)
                    }

                    override fun onResponse(response: DevResponse) {
                        dismissLoading()
                        // No shared-config write happens on this path; refreshVolume re-reads the
                        // config and resets the seek bar.
                        if (response.error == 0) {
                            refreshVolume()
                        } else {
                            showToast(TPNetworkContext.getErrorMessage(response.error))
                        }
                    }
                })
        } else {
            deviceSettingService.reqSetChannelNameAsync(
                getMainScope(),
                deviceForSetting.getCloudDeviceID(),
                listType,
                displayConfig.selectedID,
                volume,
                object : DevCallback {
                    override fun onLoading() {
                        showLoading(null)
                    }

                    override fun onResponse(response: DevResponse) {
                        dismissLoading()
                        if (response.error == 0) {
                            // Skipped when the shared config is null; the seek bar then shows
                            // whatever refreshVolume reads back.
                            SettingManagerContext.displayConfigInfo?.volume = volume
                            refreshVolume()
                        } else {
                            showToast(TPNetworkContext.getErrorMessage(response.error))
                        }
                    }
                })
        }
    }
}
