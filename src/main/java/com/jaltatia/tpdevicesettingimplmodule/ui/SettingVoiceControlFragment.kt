/*
 * Shows one switch that turns a device channel's voice control on or off, along with an animated
 * tip image. The switch state comes from DisplayDevManagerImp.getIPCDisplayConfig(), and this is
 * read again after every successful change. A tap on the switch sends the opposite of the stored
 * value through updateVoiceControl and shows a loading state. If the response has no error, the
 * stored switch value is written into SettingManagerContext.displayConfigInfo, the switch is
 * redrawn and a toast is shown. If the response has an error, the network error message is shown
 * instead.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.devicesetting.DevCallback
import app.devicesetting.DisplayDevManagerImp
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.image.imageloader.TPImageLoaderOptions
import com.jaltatia.image.imageloader.TPImageLoaderUtil
import com.jaltatia.phone.screen.TPScreenUtils
import com.jaltatia.tpdevicesettingimplmodule.bean.IPCDisplayConfigInfo
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.view.SettingItemView
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.drawable as ResourceIds
import com.melsaro.ipc.R.string as StringRes
import app.binding5.VoiceControlBinding

class SettingVoiceControlFragment :
        BaseModifyDeviceSettingInfoFragment<VoiceControlBinding>(),
        SettingItemView.OnItemViewClickListener {

    /**
     * Set from the activity's listType in initData. It falls back to 0 when the host is not a
     * DeviceSettingModifyActivity.
     */
    private var channelId = 0
    /**
     * A snapshot of the display config. It is replaced by bindSwitchView and reloadSwitchStatus,
     * and toggleVoiceControl computes its value from it.
     */
    private var displayConfig: IPCDisplayConfigInfo = IPCDisplayConfigInfo()

    private fun loadTipImage(view: View) {
        // Loads the tip drawable as a GIF with memory caching on and disk caching off.
        TPImageLoaderUtil.getInstance().loadImg(
            BaseApplication.context, ResourceIds.voice_control_tip,
            view.findViewById<ImageView>(IdRes.tipImage), TPImageLoaderOptions().setMemoryCache(true).setDiskCache(false).setGif(true)
        )
    }
    private fun initTitleBar() {
        // The title bar keeps its back button but has an empty centre title.
        titleBar.updateCenterText("")
        titleBar.updateLeftImage(ResourceIds.ic_svg_fill_arrow_return) {
            settingActivity.finish()
        }
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): VoiceControlBinding {
        return VoiceControlBinding.inflate(inflater, container, false)
    }

    private fun initViews(view: View) {
        initTitleBar()
        bindSwitchView()
        loadTipImage(view)
        reloadSwitchStatus()
    }

    private fun bindSwitchView() {
        displayConfig = DisplayDevManagerImp.getIPCDisplayConfig()
        //绑定switch view
        binding?.switchItem?.let {
            it.setSingleLineWithSwitchStyle(displayConfig.voiceControlSwitch == 1)
            it.setOnItemViewClickListener(this)
            activity?.apply {
                // dp2px converts 32 dp into pixels, so the size is given in COMPLEX_UNIT_PX rather
                // than being scaled a second time.
                it.titleTv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    TPScreenUtils.dp2px(32, this).toFloat()
                )
            }
            it.titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        }
    }

    private fun toggleVoiceControl() {
        // Flips the stored 0/1 value: 0 becomes 1 and 1 becomes 0.
        val switchToUpdate = 1 - displayConfig.voiceControlSwitch
        DisplayDevManagerImp.updateVoiceControl(
            getMainScope(),
            deviceForSetting.getCloudDeviceID(), channelId, switchToUpdate,
            object : DevCallback {
                override fun onLoading() {
                    showLoading(null)
                }

                override fun onResponse(response: DevResponse) {
                    dismissLoading()
                    if (response.error == 0) {
                        //更新缓存的状态
                        SettingManagerContext.displayConfigInfo
                            ?.voiceControlSwitch = switchToUpdate
                        reloadSwitchStatus()
                        // displayConfig has just been re-read by reloadSwitchStatus, so the toast
                        // reports the value as it is after the change.
                        showToast(getString(if (displayConfig.voiceControlSwitch == 1) StringRes.voiceControlOn else StringRes.voiceControlOff))
                    } else {
                        //请求失败
                        showToast(TPNetworkContext.getErrorMessage(response.error))
                    }
                }
            })
    }

    private fun reloadSwitchStatus() {
        displayConfig = DisplayDevManagerImp.getIPCDisplayConfig()
        binding?.switchItem?.updateSwitchStatus(displayConfig.voiceControlSwitch == 1)
    }

    private fun initData() {
        channelId = (activity as? DeviceSettingModifyActivity)?.listType ?: 0
    }

    override fun onItemSwitchClicked(itemView: SettingItemView) {
        // Only the switch item's own id starts a request. Taps on the item row itself reach
        // onItemViewClicked, which does nothing.
        if (itemView.id == IdRes.switchItem) {
            toggleVoiceControl()
        }
    }

    override fun onItemViewClicked(view: SettingItemView?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initViews(view)
    }

    companion object {
    }
}
