/*
 * Forwards isAudioLib and fileType to CloudFileManagerKotlin.rawDevCloudReqGetCloudVoiceListByPage
 * in a suspend call and returns its Int-and-list pair unchanged.
 */
package app.devicesetting

import com.jaltatia.tpdevicesettingexportmodule.bean.AudioRingtoneAdjustBean

private class CloudVoiceListPageCoroutine(
    private val isAudioLib: Boolean,
    private val fileType: String
) {
    suspend operator fun invoke(): Pair<Int, List<AudioRingtoneAdjustBean>> {
        return CloudFileManagerKotlin.rawDevCloudReqGetCloudVoiceListByPage(isAudioLib, fileType)
    }
}
