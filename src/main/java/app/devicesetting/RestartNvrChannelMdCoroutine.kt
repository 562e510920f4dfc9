/*
 * Asks an NVR to restart motion detection on one channel by sending one character per channel, all
 * '0' except a '1' at chnId.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ChnMdRestartBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelMotionDetectionBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.NVRChannelMotionDetectionDo

/**
 * 下发 NVR 通道移动侦测重启请求，仅当前通道位置为 '1'
 */
fun restartNvrChannelMd(devId: String, chnId: Int, channelType: Int) {
    // The device lookup supplies maxChannelNumber, so the string length follows that device's
    // channel count.
    val device = DeviceSettingManagerImpl.getDeviceForSetting(devId, chnId, channelType)
    val channelCount = device.maxChannelNumber
    val chArray = CharArray(channelCount)
    for (i in 0 until channelCount) {
        chArray[i] = '0'
    }
    // chnId is used as a zero-based index and must be below the channel count; with 4 channels and
    // chnId 2 the string is "0010".
    chArray[chnId] = '1'
    val nvrDetection = NVRChannelMotionDetectionDo(
        NVRChannelMotionDetectionBean(null, ChnMdRestartBean(String(chArray)))
    )
    TPDeviceInfoStorageContext.sendDeviceRequest(
        devId,
        chnId,
        channelType,
        nvrDetection,
        false
    )
}
