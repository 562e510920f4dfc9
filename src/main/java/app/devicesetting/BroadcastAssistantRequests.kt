/*
 * Wraps the broadcast assistant requests as blocking get and set functions. Each getter sends a
 * body that only names the section to read, such as audio_loop. Each setter sends a typed body
 * carrying the new value. All of them go through TPDeviceInfoStorageContext.sendDeviceRequest with
 * the same device id, channel id and list type. Getters parse the reply with TPGson only when the
 * error is 0 and return the error code paired with the value or a default, while setters return
 * just the error code. No state is kept between calls.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BroadcastAssistantAudioInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BroadcastAssistantAudioLoop
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BroadcastAssistantAudioPlan
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BroadcastAssistantEnable
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BroadcastAssistantInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.BroadcastAssistantVolume
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ReqBroadcastAssistantInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SetBroadcastAssistantAudioInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SetBroadcastAssistantAudioLoop
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SetBroadcastAssistantEnable
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SetBroadcastAssistantVolume

// 广播助手协议请求封装

// 获取音频信息
fun getAudioInfo(deviceId: String, channelId: Int, listType: Int): Pair<Int, BroadcastAssistantAudioInfo?> {
    // Getters send only the name of the section to read; here it is audio_info, and the reply is
    // parsed into BroadcastAssistantAudioInfo.
    val body = ReqBroadcastAssistantInfo(ReqBroadcastAssistantInfo.BroadcastAssistant("audio_info"))
    // Device, channel and list type are passed through unchanged, and the result carries both an
    // error code and the reply data.
    val result = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, body)
    // Parsing happens only when the error is 0; any other code returns null beside the code, so
    // callers must check the code first.
    return if (result.error == 0) {
        val info = TPGson.fromJson(result.data, BroadcastAssistantAudioInfo::class.java)
        Pair(result.error, info)
    } else {
        Pair(result.error, null)
    }
}

// 设置音频信息
fun setAudioInfo(deviceId: String, channelId: Int, listType: Int, audioId: String, audioName: String): Int {
    val body = SetBroadcastAssistantAudioInfo(
        SetBroadcastAssistantAudioInfo.BroadcastAssistant(
            SetBroadcastAssistantAudioInfo.BroadcastAssistant.AudioInfo(audioId, audioName)
        )
    )
    // Setters return only the error code, with no reply data.
    return TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, body).error
}

// 获取音频循环间隔
fun getAudioLoop(deviceId: String, channelId: Int, listType: Int): Pair<Int, String> {
    val body = ReqBroadcastAssistantInfo(ReqBroadcastAssistantInfo.BroadcastAssistant("audio_loop"))
    val result = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, body)
    return if (result.error == 0) {
        val info = TPGson.fromJson(result.data, BroadcastAssistantAudioLoop::class.java)
        // Any null level in the parsed reply gives an empty string, the same value as a failed
        // request, so only the code tells them apart.
        Pair(result.error, info?.broadcastAssistant?.audioLoop?.interval ?: "")
    } else {
        Pair(result.error, "")
    }
}

// 设置音频循环间隔
fun setAudioLoop(deviceId: String, channelId: Int, listType: Int, interval: String): Int {
    val body = SetBroadcastAssistantAudioLoop(
        SetBroadcastAssistantAudioLoop.BroadcastAssistant(
            SetBroadcastAssistantAudioLoop.BroadcastAssistant.AudioLoop(interval)
        )
    )
    return TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, body).error
}

// 获取音频计划
fun getAudioPlan(deviceId: String, channelId: Int, listType: Int): Pair<Int, BroadcastAssistantAudioPlan?> {
    // Same pattern as getAudioInfo, asking for the audio_plan section and returning null on any
    // non-zero code.
    val body = ReqBroadcastAssistantInfo(ReqBroadcastAssistantInfo.BroadcastAssistant("audio_plan"))
    val result = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, body)
    return if (result.error == 0) {
        val plan = TPGson.fromJson(result.data, BroadcastAssistantAudioPlan::class.java)
        Pair(result.error, plan)
    } else {
        Pair(result.error, null)
    }
}

// 获取广播助手开关状态
fun getAssistantEnable(deviceId: String, channelId: Int, listType: Int): Pair<Int, Boolean> {
    val body = ReqBroadcastAssistantInfo(ReqBroadcastAssistantInfo.BroadcastAssistant("broadcast_assistant_info"))
    val result = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, body)
    return if (result.error == 0) {
        // A missing field gives false, the same value as a failed request.
        val enabled = TPGson.fromJson(result.data, BroadcastAssistantInfo::class.java)
            ?.broadcastAssistant?.broadcastAssistantEnable?.assistantEnable ?: false
        Pair(result.error, enabled)
    } else {
        Pair(result.error, false)
    }
}

// 设置广播助手开关状态
fun setAssistantEnable(deviceId: String, channelId: Int, listType: Int, enabled: Boolean): Int {
    val body = SetBroadcastAssistantEnable(
        SetBroadcastAssistantEnable.BroadcastAssistant(
            BroadcastAssistantEnable(if (enabled) "on" else "off")
        )
    )
    return TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, body).error
}

// 获取音频音量
fun getAudioVolume(deviceId: String, channelId: Int, listType: Int): Pair<Int, Int> {
    val body = ReqBroadcastAssistantInfo(ReqBroadcastAssistantInfo.BroadcastAssistant("audio_volume"))
    val result = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, body)
    return if (result.error == 0) {
        val volume = TPGson.fromJson(result.data, BroadcastAssistantVolume::class.java)
            ?.broadcastAssistant?.audioVolume?.volume?.toInt() ?: 0
        Pair(result.error, volume)
    } else {
        Pair(result.error, 0)
    }
}

// 设置音频音量
fun setAudioVolume(deviceId: String, channelId: Int, listType: Int, volume: Int): Int {
    val body = SetBroadcastAssistantVolume(
        SetBroadcastAssistantVolume.BroadcastAssistant(
            SetBroadcastAssistantVolume.BroadcastAssistant.AudioVolume(volume.toString())
        )
    )
    return TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, channelId, listType, body).error
}
