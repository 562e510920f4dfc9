package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.tpdevicesettingimplmodule.bean.IPCDisplayConfigInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CameraDisplayerAudio
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.CameraDisplayerAudioSet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DisplayConfigInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DisplaySet
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.LightUpEvent
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PollingConfig
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.Ring
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ScreenParam
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.SystemAudio
import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The camera display's settings
 * service (DeviceSettingService2) that the setting screens and fragments take as their provider.
 * The display screens' setters go to the display device (whole device, channel -1) as "set"
 * requests of its display and camera_displayer_audio sections; the int the screens pass as
 * channelIndex/componentType is their list type. The display config is the one the settings
 * screens share in SettingManagerContext. Members that no caller shows a job for do nothing and
 * answer the plain empty value.
 */
object DisplayDevManagerImp : DeviceSettingService2 {

    private fun request(scope: CoroutineScope, deviceId: String, listType: Int, body: Any, callback: DevCallback) {
        callback.onLoading()
        scope.launch(Dispatchers.IO) {
            val response: DevResponse = TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, -1, listType, body)
            withContext(Dispatchers.Main) {
                callback.onResponse(response)
            }
        }
    }

    override fun getChannelStatus(deviceId: String, channelIndex: Int): Int = 0

    override fun getDeviceState(): Int = 0

    override fun getIPCDisplayConfig(): IPCDisplayConfigInfo =
        SettingManagerContext.displayConfigInfo ?: IPCDisplayConfigInfo().also { SettingManagerContext.displayConfigInfo = it }

    override fun isConnected(): Boolean = false

    override fun reqSetChannelConfigAsync(
        coroutineScope: CoroutineScope, deviceId: String, functionLevel: Int, appId: Int, callback: DevCallback
    ) {
    }

    override fun reqSetChannelEnabledAsync(
        deviceId: String, channelIndex: Int, appId: Int, enabled: Boolean, callback: DevCallback, ssid: String?
    ) {
    }

    /** Display polling: on/off and its interval. */
    override fun reqSetChannelFlagAsync(
        coroutineScope: CoroutineScope, deviceId: String, channelIndex: Int, enabled: Boolean, type: Int, callback: DevCallback
    ) {
        val polling = PollingConfig(if (enabled) "on" else "off", type)
        request(coroutineScope, deviceId, channelIndex, DisplaySet(DisplayConfigInfo(polling = polling)), callback)
    }

    /** Screen brightness (modeValue) and stretch mode (type). */
    override fun reqSetChannelModeAsync(
        coroutineScope: CoroutineScope, deviceId: String, channelIndex: Int, modeValue: Int, type: Int, callback: DevCallback
    ) {
        request(coroutineScope, deviceId, channelIndex, DisplaySet(DisplayConfigInfo(screen = ScreenParam(modeValue, type))), callback)
    }

    /** The chosen ring (settingValue, its id) at the given volume (type). */
    override fun reqSetChannelNameAsync(
        coroutineScope: CoroutineScope, deviceId: String, channelIndex: Int, settingValue: String?, type: Int, callback: DevCallback
    ) {
        val audio = CameraDisplayerAudio(ring = Ring(volume = type, id = settingValue))
        request(coroutineScope, deviceId, channelIndex, CameraDisplayerAudioSet(audio), callback)
    }

    /** The system volume (deviceState). */
    override fun reqSetChannelOptionAsync(
        coroutineScope: CoroutineScope, deviceId: String, componentType: Int, deviceState: Int, callback: DevCallback
    ) {
        val audio = CameraDisplayerAudio(systemAudio = SystemAudio(deviceState))
        request(coroutineScope, deviceId, componentType, CameraDisplayerAudioSet(audio), callback)
    }

    override fun reqSetChannelTextAsync(
        deviceId: String, channelIndex: Int, appId: Int, text: String?, callback: DevCallback, ssid: String?
    ) {
    }

    override fun reqSetChannelValueAsync(
        coroutineScope: CoroutineScope, deviceId: String, channelIndex: Int, value: Int, type: Int, callback: DevCallback
    ) {
    }

    override fun reqSetDeviceSetting(deviceId: String, channelIndex: Int, appId: Int, callback: DevCallback, ssid: String?) {
    }

    override fun setChannelSwitch(deviceId: String, channelIndex: Int, type: Int) {
    }

    /** The events that light the display up (display's light_up_event); kept in the shared display config once set. */
    fun setLightUpEvent(coroutineScope: CoroutineScope, deviceId: String, listType: Int, events: ArrayList<String>, callback: DevCallback) {
        request(coroutineScope, deviceId, listType, DisplaySet(DisplayConfigInfo(lightUpEvent = LightUpEvent(events))), object : DevCallback {
            override fun onResponse(response: DevResponse) {
                if (response.error == 0) getIPCDisplayConfig().setLightUpEventList(events)
                callback.onResponse(response)
            }

            override fun onLoading() = callback.onLoading()
        })
    }

    /**
     * The display's ECO (power-saving) mode on or off. On success the shared display config takes
     * the new state, which the ECO page reads back.
     */
    fun setEcoModeEnabled(scope: CoroutineScope, deviceId: String, listType: Int, enabled: Boolean, callback: DevCallback) {
        val ecoMode = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.ECOMode(if (enabled) "on" else "off")
        request(scope, deviceId, listType, DisplaySet(DisplayConfigInfo(ecoMode = ecoMode)), object : DevCallback {
            override fun onLoading() = callback.onLoading()

            override fun onResponse(response: DevResponse) {
                if (response.error == 0) {
                    getIPCDisplayConfig().setECOModeEnable(enabled)
                }
                callback.onResponse(response)
            }
        })
    }

    /** The voice control switch (1 on, 0 off), as the voice control page sets it. */
    fun updateVoiceControl(coroutineScope: CoroutineScope, deviceId: String, channelIndex: Int, enabled: Int, callback: DevCallback) {
        val voiceControl = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.VoiceControl(com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.VoiceControlInfo(if (enabled == 1) "on" else "off"))
        request(coroutineScope, deviceId, channelIndex, com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.VoiceControlSet(voiceControl), callback)
    }

    /** Has the indoor chime ring an audio at a volume and ring type, as a test (doorbell_ring's test_ring). */
    fun setAudioRing(scope: CoroutineScope, deviceId: String, listType: Int, audioId: String, volume: Int, ringType: Int, callback: DevCallback) {
        val ring = org.json.JSONObject().put("id", audioId).put("volume", volume.toString()).put("type", ringType.toString())
        request(scope, deviceId, listType, org.json.JSONObject().put("method", "do").put("doorbell_ring", org.json.JSONObject().put("test_ring", ring)).toString(), callback)
    }

    /** Runs a display request under a tag, which cancelJobs cancels; the callback hears on the main thread. */
    private fun tagged(deviceId: String, listType: Int, body: String, tag: String, callback: DevCallback, done: (DevResponse) -> Unit) {
        callback.onLoading()
        callbacks.RequestExecutor.executeRequest(tag, request = {
            withContext(Dispatchers.IO) { TPDeviceInfoStorageContext.sendDeviceRequest(deviceId, -1, listType, body) }
        }, onSuccess = done, onError = { done(DevResponse(-1)) })
    }

    private fun displaySection(response: DevResponse, section: String): org.json.JSONObject? =
        if (response.error != 0) null
        else runCatching { org.json.JSONObject(response.data).optJSONObject("display")?.optJSONObject(section) }.getOrNull()

    /** The screen saver (display's screensaver: mode, switch, album counts and sizes), kept in the shared display config. */
    fun getScreenSaver(deviceId: String, listType: Int, callback: DevCallback, tag: String) {
        val body = org.json.JSONObject().put("method", "get")
            .put("display", org.json.JSONObject().put("name", org.json.JSONArray().put("screensaver"))).toString()
        tagged(deviceId, listType, body, tag, callback) { response ->
            keepScreenSaver(response)
            callback.onResponse(response)
        }
    }

    private fun keepScreenSaver(response: DevResponse) {
        displaySection(response, "screensaver")?.let { saver ->
            val config = getIPCDisplayConfig()
            if (saver.has("mode")) config.setSaverMode(saver.optInt("mode"))
            if (saver.has("enabled")) config.setSaverEnabled(saver.optInt("enabled"))
            if (saver.has("base_pic_id")) config.setBasePicID(saver.optInt("base_pic_id"))
            if (saver.has("pic_total_count")) config.setPicTotalCount(saver.optInt("pic_total_count"))
            if (saver.has("pic_free_size")) config.setPicFreeSize(saver.optInt("pic_free_size"))
            if (saver.has("pic_total_size")) config.setPicTotalSize(saver.optInt("pic_total_size"))
        }
    }

    /**
     * The album's pictures (display's screen_saver_pic_info: ids and sizes). The screen saver is read
     * in the same request, so the shared display config holds the album's counts and sizes; the
     * thumbnails are kept on the phone in the album folder.
     */
    fun getScreenSaverPicInfo(deviceId: String, listType: Int, callback: PicListCallback, tag: String) {
        getIPCDisplayConfig().setPicPath(app.common.StoragePaths.APP_ROOT + java.io.File.separator + "display" + java.io.File.separator + deviceId)
        java.io.File(getIPCDisplayConfig().getPicPath()).mkdirs()
        val body = org.json.JSONObject().put("method", "get")
            .put("display", org.json.JSONObject().put("name", org.json.JSONArray().put("screensaver").put("screen_saver_pic_info"))).toString()
        tagged(deviceId, listType, body, tag, DevCallback { callback.onLoading() }) { response ->
            keepScreenSaver(response)
            val list = ArrayList<com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PicInfo>()
            val section = displaySection(response, "screen_saver_pic_info")
            val pics = section?.optJSONArray("screen_saver_pic_info")
            for (i in 0 until (pics?.length() ?: 0)) {
                val pic = pics!!.getJSONObject(i)
                list.add(com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PicInfo(pic.optInt("pic_id"), pic.optInt("pic_size")))
            }
            callback.onPicInfoList(response.error, list)
        }
    }

    /** The screen saver on (1) or off (0); the shared display config takes it once the display has. */
    fun setScreenSaver(deviceId: String, listType: Int, enabled: Int, callback: DevCallback, tag: String) {
        val body = org.json.JSONObject().put("method", "set").put("display", org.json.JSONObject()
            .put("screensaver", org.json.JSONObject().put("mode", 1).put("enabled", enabled))).toString()
        tagged(deviceId, listType, body, tag, callback) { response ->
            if (response.error == 0) {
                getIPCDisplayConfig().setSaverMode(1)
                getIPCDisplayConfig().setSaverEnabled(enabled)
            }
            callback.onResponse(response)
        }
    }

    /** Deletes pictures from the display's album (display's screen_saver_del_pic). */
    fun deleteSaverPicInfo(deviceId: String, listType: Int, picIds: IntArray, callback: DevCallback, tag: String) {
        val request = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DisplayDoMethod(
            display = com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.DisplayBody(
                com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.PicListReq(ArrayList(picIds.toList()))
            )
        )
        tagged(deviceId, listType, com.google.gson.Gson().toJson(request), tag, callback) { callback.onResponse(it) }
    }
}
