/*
 * Handles detection-alarm settings for one device channel: it reads the current detection mode and
 * writes notification options. Writing turns the boolean flags into "on"/"off" strings and builds
 * an NVR notify set or a smart-notify list. It then sends that payload through
 * SettingManagerContext.reqSetDeviceConfig. For NVR devices a successful write is followed by a
 * second call, devReqSetDetectionMode, before the caller hears of success; other devices report
 * success at once.
 */
package devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.RecordPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CommonSchedule
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.GestureRecognitionInfoSetWrapper
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.MsgAlarmInfoSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SmartNotifyListBean
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import app.push.listener.BaseApi
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceSettingHelper : AlarmPlanApi, BaseApi {

    override fun devReqGetDetectionState(
        scope: CoroutineScope,
        deviceID: String,
        channelID: Int,
        listAction: Int,
        callback: (Int) -> Unit
    ) {
        // The callback is invoked on the IO dispatcher, not on the caller's thread, so any UI work
        // inside it must switch context itself.
        scope.launch(Dispatchers.IO) {
            callback(SettingUtil.getDetectionMode(deviceID, channelID, listAction))
        }
    }

    override fun devReqSetDetectionOptions(
        scope: CoroutineScope,
        deviceID: String,
        channelID: Int,
        listAction: Int,
        sensitivity: Int,
        isLightAlarm: Boolean,
        isSoundAlarm: Boolean,
        isRBLight: Boolean?,
        loadingCallback: LoadCallback
    ) {
        val deviceForSetting = SettingUtil.getDeviceForSetting(deviceID, channelID, listAction)
        val isLightAlarmStr = if (isLightAlarm) "on" else "off"
        val isSoundAlarmStr = if (isSoundAlarm) "on" else "off"
        // The RB light flag is sent only when the caller passes a value and the device supports a
        // separate RB light alarm. For example, isRBLight = true on a device without that support
        // yields null.
        val isRBLightStr = if (isRBLight != null && deviceForSetting.isSupportSeparateRBLightAlarm()) {
            if (isRBLight) "on" else "off"
        } else {
            null
        }
        val smartNotifyListBean =
            SmartNotifyListBean(
                lightNotifyFlag = isLightAlarmStr,
                soundNotifyFlag = isSoundAlarmStr,
                rbLightFlag = isRBLightStr
            )
        // NVR devices get buildNotifySet from the raw booleans, so smartNotifyListBean is only
        // used in the other branch.
        val set = if (deviceForSetting.isNVR()) buildNotifySet(
            sensitivity,
            isLightAlarm,
            isSoundAlarm,
            deviceID,
            channelID,
            listAction
        ) else
            buildSmartNotifyList(smartNotifyListBean, sensitivity, deviceID, channelID, listAction)

        SettingManagerContext.reqSetDeviceConfig(
            scope,
            deviceID,
            channelID,
            listAction,
            set,
            !deviceForSetting.isNVR(),
            callback = object : LoadCallback() {

                override fun onLoading() {
                    loadingCallback.onLoading()
                }

                override fun onLoadError(errorCode: Int) {
                    loadingCallback.onLoadError(errorCode)
                }

                override fun onLoadSuccess(data: Any?) {
                    // For NVR devices this success is not forwarded. Instead loadingCallback goes
                    // to devReqSetDetectionMode with the light-alarm support flag and sensitivity,
                    // so the caller's final outcome comes from that second request.
                    if (deviceForSetting.isNVR()) {
                        devReqSetDetectionMode(
                            scope,
                            deviceID,
                            channelID,
                            listAction,
                            deviceForSetting.isSupportLightAlarm(),
                            sensitivity,
                            loadingCallback
                        )
                        // Returning here keeps success from also being reported for the first
                        // request.
                        return
                    }
                    loadingCallback.onLoadSuccess(data)
                }
            }
        )
    }
}
