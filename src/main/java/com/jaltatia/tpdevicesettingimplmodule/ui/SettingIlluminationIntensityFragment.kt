/*
 * Sets a lamp's brightness level (1 to 5) and, when the lamp capability supports the smart white
 * lamp, its mode (0, 1 or 2). initData reads the capability, the cached mode from
 * LampSettings.getLampInfo and the level from LampSettings.getIntensityLevel; initView wires the
 * mode options and the seek bar and draws that state. Mode clicks and seek-bar touches set
 * smartWhiteMode or brightness and call sendBrightness, which always sends both values together.
 * On success the values are written into LampSettings and the UI is redrawn from there; on failure
 * both fields are reloaded from LampSettings. Raising a battery doorbell to level 4 or 5 first
 * asks for confirmation.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.audio.WorkDialogTags
import app.binding5.SettingIlluminationIntensityBinding
import app.devicesetting.DevCallback
import com.melsaro.ipc.R.id as IdRes
import app.filter.codes.LampSettings
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import app.utils.isDryDoorbellSleeping
import app.utils.showPirDetectTips
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SuccessResponseBean
import com.jaltatia.tplibcomm.bean.LampCapabilityBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.uifoundation.dialog.TipsDialog
import com.jaltatia.util.TPViewUtils

//亮度设置逻辑面板
class SettingIlluminationIntensityFragment :
    BaseModifyDeviceSettingInfoFragment<SettingIlluminationIntensityBinding>(), View.OnClickListener {

    /**
     * Takes 0, 1 or 2 as handled in refreshSmartWhiteState; it is forced to 2 when the lamp is not
     * smart white.
     */
    private var smartWhiteMode = 0
    /**
     * The level sent with every request, whatever the mode.
     */
    private var brightness = 0
    private var lampCapability: LampCapabilityBean? = null
    /**
     * Seek-bar labels; a level's index is its bar position, e.g. level 3 is at index 2, and a
     * level not listed gives indexOf -1.
     */
    private val levels = arrayListOf(
        "1",
        "2",
        "3",
        "4",
        "5"
    )

    private fun initTitleBar() {
        titleBar.let {
            it.updateLeftImage {
                settingActivity?.finish()
            }
            it.updateCenterText(getString(StringRes.illuminationIntensityTitle))
        }
    }

    private fun initData() {
        settingActivity = activity as? DeviceSettingModifyActivity
        // Keeps the existing deviceForSetting when there is no hosting activity.
        deviceForSetting = settingActivity?.getDeviceForSetting()
            ?: deviceForSetting
        // Is -1 when there is no activity, and every LampSettings and request call below uses it.
        listType = settingActivity?.listType ?: -1

        settingMsgDetection.let {
            // The capability decides which controls updateLampControls and refreshSmartWhiteState
            // show.
            lampCapability = it.getLampCapability(deviceForSetting.getCloudDeviceID(), channelId, listType)
        }

        // 获取当前智能补光模式
        val lampInfo = LampSettings.getLampInfo(channelId)
        smartWhiteMode = lampInfo.smartWtl

        // 获取当前亮度级别
        brightness = LampSettings.getIntensityLevel(deviceForSetting.getCloudDeviceID(), channelId, listType)
    }

    private fun initView() {
        initTitleBar()

        // 设置点击监听
        TPViewUtils.setOnClickListenerTo(
            this,
            binding?.smartWhiteOptionFirst,
            binding?.smartWhiteOptionSecond,
            binding?.smartWhiteOptionThird
        )

        binding?.let {
            // 设置SeekBar
            it.intensitySeekBar?.let { seekBar ->
                seekBar.initData(levels)
                // text is the touched label; a parse result of 0 is replaced by level 3.
                seekBar.setResponseOnTouch { _, text ->
                    var initLevel = text.toIntSafe()
                    if (initLevel == 0) initLevel = 3
                    // Only a raise to 4 or 5 asks first: a battery doorbell at level 2 touched to
                    // 4 opens the dialog, while a touch to 3, or any lowering, is sent straight
                    // away.
                    if (deviceForSetting.isBatteryDoorbell() && initLevel > brightness && initLevel >= 4) {
                        showBatteryWarning(initLevel)
                    } else {
                        brightness = initLevel
                        sendBrightness()
                    }
                }
            }
        }

        // 初始化控件显示状态
        updateLampControls()
        // 刷新智能补光状态
        refreshSmartWhiteState()
        // 同步亮度条
        syncSeekBar()
    }

    private fun updateLampControls() {
        // 根据补光灯类型设置不同的显示状态
        val isSmartWhite = lampCapability?.isSupportSmartWhiteLamp == true

        binding?.let { binding ->
            if (isSmartWhite) {
                // 显示智能补光相关控件
                binding.smartWhiteOptionFirst.visibility = View.VISIBLE
                binding.smartWhiteOptionSecond.visibility = View.VISIBLE
                binding.smartWhiteOptionThird.visibility = View.VISIBLE
                binding.normalLampView.visibility = View.GONE
            } else {
                // 隐藏智能补光相关控件，显示普通亮度控制
                binding.smartWhiteOptionFirst.visibility = View.GONE
                binding.smartWhiteOptionSecond.visibility = View.GONE
                binding.smartWhiteOptionThird.visibility = View.GONE
                binding.normalLampView.visibility = View.VISIBLE
                // In the smart-white branch the seek bar's visibility is left to the show*Mode
                // methods.
                binding.intensitySeekBar.visibility = View.VISIBLE  // 显示SeekBar
            }
        }
    }

    private fun syncSeekBar() {
        binding?.let {
            // Reads the stored level rather than the brightness field, so a touched value that was
            // declined or not yet saved snaps back to the stored one.
            it.intensitySeekBar?.setChecked(
                levels.indexOf(
                    LampSettings.getIntensityLevel(
                        deviceForSetting.getCloudDeviceID(),
                        channelId,
                        listType
                    ).toString()
                )
            )
        }
    }

    private fun refreshSmartWhiteState() {
        when {
            lampCapability?.isSupportSmartWhiteLamp == true -> {
                // 0、1、2 分别对应三种智能补光模式
                when (LampSettings.getLampInfo(channelId).smartWtl) {
                    0 -> {
                        showAutoMode()
                    }

                    1 -> {
                        showStaticMode()
                    }

                    2 -> {
                        showSeekBarMode()
                        syncSeekBar()
                    }

                    else -> {
                        showAutoMode()
                    }
                }
            }

            else -> {
                // 普通门铃模式
                smartWhiteMode = 2
                syncSeekBar()
            }
        }
    }

    private fun showSeekBarMode() {
        binding?.let {
            it.intensitySeekBar?.visibility = View.VISIBLE
            it.autoModeCheck?.visibility = View.GONE
            it.staticModeCheck?.visibility = View.GONE
            it.seekBarModeCheck?.visibility = View.VISIBLE
        }
        syncSeekBar()
    }

    private fun showAutoMode() {
        binding?.let {
            it.intensitySeekBar?.visibility = View.GONE
            it.autoModeCheck?.visibility = View.VISIBLE
            it.staticModeCheck?.visibility = View.GONE
            it.seekBarModeCheck?.visibility = View.GONE
        }
    }

    private fun showStaticMode() {
        binding?.let {
            it.intensitySeekBar?.visibility = View.GONE
            it.autoModeCheck?.visibility = View.GONE
            it.staticModeCheck?.visibility = View.VISIBLE
            it.seekBarModeCheck?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        val beforeMode = smartWhiteMode
        var isModeOption = true
        // Maps the clicked option to a mode; isModeOption records whether the view was a mode
        // option at all.
        smartWhiteMode = when (v?.id) {
            IdRes.staticModeOption -> 1
            IdRes.autoModeOption -> 0
            IdRes.seekBarModeOption -> {
                // Moves the bar to the stored level when switching into mode 2.
                if (smartWhiteMode != 2) {
                    syncSeekBar()
                }
                2
            }

            else -> {
                isModeOption = false
                0
            }
        }

        val afterMode = smartWhiteMode
        // A request is sent only when a mode option changed the mode; clicking auto while already
        // in mode 0 sends nothing.
        if (isModeOption && beforeMode != afterMode) {
            sendBrightness()
        }
    }

    private fun sendBrightness() {
        settingMsgDetection.devReqSetSmartWhiteLampMode(getMainScope(),
            deviceForSetting.getCloudDeviceID(),
            channelId,
            listType,
            smartWhiteMode,
            brightness,
            object : DevCallback {
                override fun onLoading() {
                    showLoading("")
                }

                override fun onResponse(response: DevResponse) {
                    if (response.error == 0) {
                        // 更新智能补光信息
                        LampSettings.updateLamp(channelId, smartWtl = smartWhiteMode)


                        // 更新本地亮度级别
                        LampSettings.setLampLevel(
                            deviceForSetting.getCloudDeviceID(),
                            channelId,
                            listType,
                            brightness
                        )
                        // 同步UI显示
                        syncSeekBar()

                        // 刷新UI状态
                        refreshSmartWhiteState()
                        //提示睡眠逻辑
                        val successResponseBean = TPGson.fromJson(response.data,SuccessResponseBean::class.java)
                        val isOnline = successResponseBean?.result?.online ?: true
                        // When isDryDoorbellSleeping reports true, a tip is shown.
                        if(isDryDoorbellSleeping(isOnline, deviceForSetting.isSupportShadow,deviceForSetting.getSubType())){
                            showPirDetectTips(requireFragmentManager(), WorkDialogTags.workNextTimeDialogTag,  true, null)
                        }
                    } else {
                        // On failure both fields return to the cached values so the UI and the
                        // next request match the device's last known state.
                        brightness = LampSettings.getIntensityLevel(deviceForSetting.getCloudDeviceID(), channelId, listType)
                        smartWhiteMode = LampSettings.getLampInfo(channelId).smartWtl
                        refreshSmartWhiteState()
                        syncSeekBar()
                        showToast(TPNetworkContext.getErrorMessage(response.error))
                    }
                    // Runs on both success and failure.
                    dismissLoading()
                }
            })
    }

    private fun showBatteryWarning(initLevel: Int) {
        // Button 2 is confirm and button 1 is cancel, matching the which check below.
        val dialog = TipsDialog.newInstance(getString(StringRes.batteryDoorbellIntensityTip), "", false, false)
        dialog.addButton(2, getString(StringRes.commonConfirm))
            .addButton(1, getString(StringRes.commonCancel))
            .setOnClickListener { which, tipsDialog ->
                tipsDialog.dismiss()
                // Confirm applies and sends the level; cancel moves the bar back to the stored
                // level without sending.
                if (which == 2) {
                    brightness = initLevel
                    sendBrightness()
                } else {
                    syncSeekBar()
                }
            }
            .show(childFragmentManager, WorkDialogTags.wtlLevelUpgradeTag)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingIlluminationIntensityBinding =
        SettingIlluminationIntensityBinding.inflate(inflater, container, false)


    /**
     * The title bar is still configured through initTitleBar in initView.
     */
    override fun needsTitleBar(): Boolean {
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData loads capability, mode and level that initView needs to draw.
        initData()
        initView()
    }
}
