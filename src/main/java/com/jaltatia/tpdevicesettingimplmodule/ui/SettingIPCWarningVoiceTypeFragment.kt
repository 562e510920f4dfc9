/*
 * Lets the user pick one of two alarm types (0 or 1) for a detection on a device channel and sends
 * the choice to the device. On view creation, initData finds the hosting activity and device and
 * reads the detection type from the arguments. It then loads the current alarm type, either from
 * the sound-alarm map (detection type 101) or from the channel's alarm info, and initView wires
 * the two option rows and shows the matching check mark. A click calls saveAlarmType, which sends
 * the request by one of two paths. Only on a zero error code does it write the new type into the
 * cached record, redraw the marks and set result 1 on the activity.
 */
package com.jaltatia.tpdevicesettingimplmodule.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding5.SettingIPCWarningVoiceTypeBinding
import app.devicesetting.DeviceSettingManagerImpl
import app.devicesetting.DeviceSettingHelper
import app.devicesetting.FaceCaptureSettings
import app.devicesetting.DevCallback
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.id as IdRes
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.AlarmInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.SoundAlarmInfoBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.util.TPViewUtils

class SettingIPCWarningVoiceTypeFragment :
    BaseModifyDeviceSettingInfoFragment<SettingIPCWarningVoiceTypeBinding>(), View.OnClickListener {
    /**
     * Is -1 when the argument is missing; 101 selects the sound-alarm path everywhere in this
     * class, and any other value selects the detection-mode path.
     */
    private var detectionType = 0
    /**
     * Holds 0 or 1, the value the check marks show; after the initial load it changes only when
     * the device answers without error.
     */
    private var alarmType = 0

    private fun getDeviceSetting(): DeviceForSetting {
        // Falls back to the manager's current device while deviceForSetting is still null.
        return deviceForSetting ?: DeviceSettingManagerImpl.getCurrentDeviceSetting()
    }

    companion object

    private fun initTitleBar() {
        titleBar?.updateCenterText(getString(StringRes.warningVoiceTypeTitle))
        titleBar?.updateLeftImage(DrawableRes.titleBarBack) {
            settingActivity?.finish()
        }
    }

    private fun initData() {
        settingActivity = activity as? DeviceSettingModifyActivity
        deviceForSetting =
            settingActivity?.refreshDeviceForSetting() ?: DeviceSettingManagerImpl.getCurrentDeviceSetting()
        // Null arguments or a missing key both give -1, which takes the non-sound branch below.
        detectionType = arguments?.getInt("setting_detection_type", -1) ?: -1
        if (detectionType == 101) {
            // 声音告警
            val record = findSoundAlarmInfo()
            // When no sound-alarm record exists for the key, alarmType keeps its initial 0.
            if (record != null) {
                alarmType = record.soundAlarmType
            }
        } else {
            val alarmRecord = findAlarmInfo()
            alarmType = alarmRecord?.alarmType ?: 0
        }
    }

    private fun initView() {
        initTitleBar()
        TPViewUtils.setOnClickListenerTo(this, binding?.alarmTypeOptionFirst, binding?.alarmTypeOptionSecond)
        // Reads the alarmType set by initData, so initData has to run first, as onViewCreated
        // does.
        updateVisibility(alarmType)
    }

    override fun initVB(inflater: LayoutInflater, container: ViewGroup?): SettingIPCWarningVoiceTypeBinding =
        SettingIPCWarningVoiceTypeBinding.inflate(inflater, container, false)


    private fun findAlarmInfo(): AlarmInfoBean? {
        return SettingManagerContext.getAlarmInfo(channelId)
    }

    private fun findSoundAlarmInfo(): SoundAlarmInfoBean? {
        // The key is built from device id, channel, list type and detection type; saving repeats
        // the same lookup, so the record read here is the one written back after a save.
        val key = DeviceSettingHelper.getDetectionKey(
            getDeviceSetting().getDevID(),
            channelId,
            listType,
            detectionType
        )
        return SettingManagerContext.getSoundAlarmInfoMap()?.get(key)
    }


    private fun updateVisibility(alarmType: Int) {
        // Any value other than 0 or 1 hides both check marks.
        TPViewUtils.setVisibility(if (alarmType == 1) View.VISIBLE else View.GONE, binding?.alarmTypeOneCheck)
        TPViewUtils.setVisibility(if (alarmType == 0) View.VISIBLE else View.GONE, binding?.alarmTypeZeroCheck)
    }

    private fun saveAlarmType(selectedType: Int) {
        // listType is read from the activity when sending, so without an activity nothing is sent.
        settingActivity ?: return

        // One callback serves both request paths, so success handling is identical for sound and
        // detection alarms.
        val devReqSetDetectionModeCallback = object : DevCallback {
            override fun onLoading() {
                showLoading("")
            }

            override fun onResponse(response: DevResponse) {
                dismissLoading()
                // On error alarmType and the marks keep the old value; only a toast is shown.
                if (response.error != 0) {
                    showToast(TPNetworkContext.getErrorMessage(response.error))
                } else {
                    alarmType = selectedType
                    if (detectionType == 101) {
                        //刷新数据源
                        val record = findSoundAlarmInfo()
                        record?.soundAlarmType = alarmType
                    } else {
                        //刷新数据源
                        val alarmRecord = findAlarmInfo()
                        alarmRecord?.alarmType = alarmType
                    }
                    updateVisibility(alarmType)
                    // Reached only after a successful save.
                    settingActivity?.setResult(1)
                }
            }
        }
        //发送报文
        if (detectionType == 101) {
            //声音告警
            FaceCaptureSettings.setSoundAlarm(
                getDeviceSetting().getCloudDeviceID(),
                channelId,
                settingActivity!!.listType,
                selectedType,
                0,
                TAG,
                devReqSetDetectionModeCallback
            )
        } else {
            // Non-sound detections go through devReqSetDetectionMode with the selected type, while
            // type 101 uses FaceCaptureSettings.setSoundAlarm above.
            settingMsgDetection.devReqSetDetectionMode(
                getMainScope(),
                getDeviceSetting().getCloudDeviceID(),
                channelId,
                settingActivity!!.listType,
                false,
                selectedType,
                devReqSetDetectionModeCallback
            )
        }
    }


    override fun onClick(v: View?) {
        TrackProxy.trackClick(v)
        // The first option saves 1 and the second saves 0; a click on any other view does nothing.
        when (v?.id) {
            IdRes.alarmTypeOneOption -> {
                saveAlarmType(1)
            }

            IdRes.alarmTypeZeroOption -> {
                saveAlarmType(0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData must come before initView because the view reads the loaded alarm type.
        initData()
        initView()
    }
}
