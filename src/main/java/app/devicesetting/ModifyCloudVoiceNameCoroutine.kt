/*
 * A suspending wrapper that passes a voice id and new name to rawDevCloudReqModifyCloudVoiceName
 * and returns its int.
 */
package app.devicesetting

class ModifyCloudVoiceNameCoroutine(
    private val voiceId: String,
    private val voiceName: String
) {
    suspend operator fun invoke(): Int {
        return rawDevCloudReqModifyCloudVoiceName(voiceId, voiceName)
    }
}
