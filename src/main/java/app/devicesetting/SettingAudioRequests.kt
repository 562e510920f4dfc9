package app.devicesetting

import com.google.gson.annotations.SerializedName
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.Method

/*
 * The settings' audio requests and answers that SettingAudioManagerImp sends to the device.
 * The section names are guesses from the callers' names, to check against a device.
 */

/** Reads ("get") or sets the audio alarm switch. */
class AudioAlarmConfigSwtich(method: String, value: Boolean) : Method(method) {
    @SerializedName("audio_alarm_config")
    val audioAlarmConfig = mapOf("switch" to mapOf("enabled" to if (value) "on" else "off"))
}
