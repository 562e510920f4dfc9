/*
 * Builds a face group "set" request for one channel and sends it synchronously to the device.
 * Which alarm switches are included depends on the channel's linkage capability. The target group
 * depends on isOnlyAlarm.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import org.json.JSONObject

fun faceGroupConfigRequest(
    channelID: Int, msgPushEnabled: Boolean, soundAlarmEnabled: Boolean,
    lightAlarmEnabled: Boolean, isOnlyAlarm: Boolean, deviceID: String,
    listType: Int,
): DevResponse {
    val ability = SettingManagerContext.getLinkageCapability(channelID)
    // Only the alarm options the channel supports are sent
    val params = JSONObject()
    // If the capability is null, none of the three keys is added, and an empty group object is
    // still sent.
    if (ability != null && ability.isSupportFcMsgPush) {
        params.put("msg_push_enabled", if (msgPushEnabled) "on" else "off")
    }
    if (ability != null && ability.isSupportFcSoundAlarm) {
        params.put("sound_alarm_enabled", if (soundAlarmEnabled) "on" else "off")
    }
    if (ability != null && ability.isSupportFcLightAlarm) {
        params.put("light_alarm_enabled", if (lightAlarmEnabled) "on" else "off")
    }
    val faceParams = JSONObject()
    // For example, isOnlyAlarm=true with only message push supported and enabled gives
    // {"method":"set","face_group":{"group_info_white":{"msg_push_enabled":"on"}}}.
    if (isOnlyAlarm) {
        faceParams.put("group_info_white", params)
    } else {
        faceParams.put("group_info_black_0", params)
    }
    val resp = JSONObject()
    resp.put("method", "set")
    resp.put("face_group", faceParams)
    return TPDeviceInfoStorageContext.sendDeviceRequest(deviceID, channelID, listType, resp.toString(), false)
}
