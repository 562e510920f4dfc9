/*
 * Settings page for choosing one of three warning modes, numbered 1 to 3, for a device channel.
 * initData resolves the device and list type, either from the hosting activity or from the current
 * device, and loads the stored mode. initView wires the clicks and pairs each mode number with its
 * check image. A click sets alarmMode and sends it with devReqSetDetectionMode. The callback
 * writes the mode into the stored AlarmInfoBean on success and sets activity result 1. In every
 * case it then reloads alarmMode from the store and redraws the check marks.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import databinding.SettingIPCWarningModeBinding
import app.devicesetting.DevCallback
import app.devicesetting.DeviceSettingManagerImpl
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.AlarmInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPViewUtils
import app.track.TrackProxy

class SettingIPCWarningModeFragment : BaseModifyDeviceSettingInfoFragment<SettingIPCWarningModeBinding>(),
    View.OnClickListener {

    companion object {
        private val TAG = SettingIPCWarningModeFragment::class.java.simpleName
    }

    /**
     * Zero means no stored info. No check image is paired with 0, so all of them are hidden.
     */
    private var alarmMode = 0
    /**
     * Stays empty until initView runs, and until then updateModeSelection changes nothing.
     */
    private var alarmModeViews: List<Pair<Int, ImageView>> = emptyList()

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingIPCWarningModeBinding {
        return SettingIPCWarningModeBinding.inflate(inflater, container, false)
    }

    private fun queryAlarmInfo(): AlarmInfoBean? {
        return SettingManagerContext.getAlarmInfo(channelId)
    }

    private fun obtainDeviceForSetting(): DeviceForSetting {
        // The field stays null until initData has run.
        return deviceForSetting ?: DeviceSettingManagerImpl.getCurrentDeviceSetting()
    }

    fun initData() {
        settingActivity = activity as? DeviceSettingModifyActivity
        settingActivity?.let {
            deviceForSetting = it.deviceForSetting
            listType = it.listType
        } ?: let {
            // Without a hosting settings activity, fall back to the current device
            deviceForSetting = DeviceSettingManagerImpl.getCurrentDeviceSetting()
            listType = -1
        }
        // 获取设置项信息
        val alarmInfo = queryAlarmInfo()
        // Missing alarm info falls back to 0.
        alarmMode = alarmInfo?.alarmMode ?: 0
    }

    fun initView() {
        initTitleBar()
        binding?.let {
            TPViewUtils.setOnClickListenerTo(this, it.tvClickOne, it.tvClickTwo, it.tvClickThree)
            alarmModeViews = listOf(
                Pair(1, it.ivCheckOne),
                Pair(2, it.ivCheckTwo),
                Pair(3, it.ivCheckThree)
            )
        }
        updateModeSelection()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must run first, since initView draws the check marks from alarmMode.
        initData()
        initView()
    }

    private fun initTitleBar() {
        titleBar?.apply {
            updateCenterText(getString(StringRes.setting_warning_mode_title))
            updateLeftImage(DrawableRes.titlebar_back) {
                onBackClick()
            }
        }
    }

    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        when (v?.id) {
            // Each row id sets its mode number. Any other id returns without saving.
            IdRes.warning_mode_one_layout -> alarmMode = 1
            IdRes.warning_mode_two_layout -> alarmMode = 2
            IdRes.warning_mode_three_layout -> alarmMode = 3
            else -> return
        }
        saveAlarmMode()
    }

    private fun updateModeSelection() {
        alarmModeViews.forEach {
            val mode = it.first
            val imageView = it.second
            // For example, with alarmMode 2 only ivCheckTwo is visible.
            TPViewUtils.setVisibility(if (mode == alarmMode) View.VISIBLE else View.GONE, imageView)
        }
    }

    fun saveAlarmMode() {
        // onLoading shows the spinner and onResponse hides it, so the spinner spans the request.
        settingMsgDetection.devReqSetDetectionMode(
            getMainScope(),
            obtainDeviceForSetting().getCloudDeviceID(),
            channelId,
            listType,
            true,
            alarmMode,
            object : DevCallback {
                override fun onResponse(response: DevResponse) {
                    dismissLoading()
                    // A nonzero error code shows its message and leaves the stored mode untouched,
                    // so the reload below restores the earlier selection.
                    if (response.error != 0) {
                        showToast(TPNetworkContext.getErrorMessage(response.error))
                    } else {
                        // Writing the new mode into the stored bean is what makes the reload below
                        // keep it. Result code 1 is left for the activity's caller.
                        queryAlarmInfo()?.alarmMode = alarmMode
                        settingActivity?.setResult(1)
                    }
                    // Resync the selection with the stored mode, whether the request succeeded or not
                    alarmMode = queryAlarmInfo()?.alarmMode ?: 0
                    updateModeSelection()
                }

                override fun onLoading() {
                    showLoading("")
                }
            }
        )
    }

    private fun onBackClick() {
        // Closes the activity with whatever result a successful save has already set.
        settingActivity?.finish()
    }
}
