/*
 * Wraps the audition failure count and duration in one response object and hands it to the handler
 * with the result code and an empty message.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.StartNetworkSpeakerAuditionResponse

internal class StartSpeakerAuditionResultSuspend(
    private val handler: ResponseHandler<StartNetworkSpeakerAuditionResponse>,
    private val resultCode: Int,
    private val failCount: Int,
    private val duration: Int
) {
    fun invoke() {
        handler.onResponse(resultCode, StartNetworkSpeakerAuditionResponse(failCount, duration), "")
    }
}
