/*
 * Reports a failed audition request: the device response's error code, a default-built response
 * object and an empty message, with no counts or duration.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.StartNetworkSpeakerAuditionResponse
import com.jaltatia.deviceinfoliststorage.DevResponse

internal class StartSpeakerAuditionErrorSuspend(
    private val handler: ResponseHandler<StartNetworkSpeakerAuditionResponse>,
    private val response: DevResponse
) {
    fun invoke() {
        handler.onResponse(response.error, StartNetworkSpeakerAuditionResponse(), "")
    }
}
