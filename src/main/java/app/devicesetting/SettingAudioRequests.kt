package app.devicesetting

import com.google.gson.annotations.SerializedName
import com.jaltatia.tpdevicesettingexportmodule.bean.AudioAlarmClockPlanBean
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.Method
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.RawAudioAlarmPlanListBean

/*
 * The settings' audio requests and answers that SettingAudioManagerImp sends to the device.
 * The section names are guesses from the callers' names and the greeter answers' keys
 * (RespGreeterPlan, RespGreeterMute, GreeterRawBean), to check against a device.
 */

/** Turns one cloud voice function (its bit position) on or off. */
class CloudVoiceSwitch(bitPos: Int, enabled: String) : Method("set") {
    @SerializedName("cloud_voice")
    val cloudVoice = mapOf("switch" to mapOf("bit_pos" to bitPos.toString(), "enabled" to enabled))
}

/** The greeter's time plan, "HHmm-HHmm", and whether it is on. */
data class TimePlan(
    @SerializedName("greeter_plan_1") val greeterPlan1: String,
    val enabled: String
)

class SetGreeterTimePlan(timePlan: TimePlan) : Method("set") {
    val greeter = mapOf("greeter_plan" to timePlan)
}

/** Turns the audio library's alarm on or off. */
class AudioAlarmConfigLib(enabled: String) : Method("set") {
    @SerializedName("audio_alarm_config")
    val audioAlarmConfig = mapOf("lib" to mapOf("enabled" to enabled))
}

/** The greeter on or off and its "people only" option; an option left null is not sent. */
class AudioAlarmMuteLibSet(greeterOn: Boolean?, peopleOnly: Boolean?) : Method("set") {
    val greeter = mapOf("greeter_en" to GreeterOptions(
        peopleOnly?.let { if (it) "on" else "off" },
        greeterOn?.let { if (it) "on" else "off" }
    ))

    data class GreeterOptions(
        @SerializedName("people_enabled") val peopleEnabled: String?,
        val enabled: String?
    )
}

/** The enter and leave sounds of greeter number index. */
data class GreeterAudio(
    @SerializedName("enter_audio_id") val enterAudioId: String,
    @SerializedName("leave_audio_id") val leaveAudioId: String,
    val index: String,
    val value: Boolean
)

class UpdateGreeterAudio(audio: GreeterAudio) : Method("set") {
    val greeter = mapOf("greeter_audio" to audio)
}

/** The greeter's detection line, from its start point to its end point. */
data class Line(
    @SerializedName("start_point_x") val startPointX: String,
    @SerializedName("start_point_y") val startPointY: String,
    @SerializedName("end_point_x") val endPointX: String,
    @SerializedName("end_point_y") val endPointY: String
)

class UpdateGreeterLine(line: Line) : Method("set") {
    val greeter = mapOf("greeter_line" to line)
}

/** Turns the voice alarm on or off. */
class AudioConfigSwtich(enabled: String) : Method("set") {
    @SerializedName("audio_config")
    val audioConfig = mapOf("voice_alarm" to mapOf("enabled" to enabled))
}

/** Reads ("get") or sets the audio alarm switch. */
class AudioAlarmConfigSwtich(method: String, value: Boolean) : Method(method) {
    @SerializedName("audio_alarm_config")
    val audioAlarmConfig = mapOf("switch" to mapOf("enabled" to if (value) "on" else "off"))
}

/** Reads the named table of the audio alarm clock. */
class GetGreeterPlanList(table: String) : Method("get") {
    @SerializedName("audio_alarm_clock")
    val audioAlarmClock = mapOf("table" to listOf(table))
}

/** The answer to GetGreeterPlanList. */
data class RespGreeterPlanList(
    @SerializedName("audio_alarm_clock") val audioAlarmClock: RawAudioAlarmPlanListBean?
) {
    fun transTo(): ArrayList<AudioAlarmClockPlanBean> = audioAlarmClock?.transTo() ?: ArrayList()
}

/** Renames one sound of the device's audio library. */
data class Audio(
    val listener: Boolean,
    val id: String,
    val name: String
)

class ModifyAudioName(@SerializedName("audio_lib") val audioLib: AudioLib) : Method("do") {
    data class AudioLib(@SerializedName("modify_audio_name") val audio: Audio)
}

/** The greeter's quiet time: on or off, its length in seconds and the triggers it allows. */
class GreeterMuteSet(enabled: String, seconds: String, triggerTimes: String) : Method("set") {
    val greeter = mapOf("greeter_mute" to mapOf(
        "enabled" to enabled, "seconds" to seconds, "trigger_times" to triggerTimes
    ))
}

/** Turns voice function number index on or off. */
class VoiceFunctionState(index: String, enabled: String) : Method("set") {
    @SerializedName("audio_alarm_config")
    val audioAlarmConfig = mapOf("function" to mapOf("index" to index, "enabled" to enabled))
}
