/*
 * Starts an audition on several network speakers of a device and reports the result on the main
 * thread. A transport error goes straight to the error reporter. Otherwise the parsed response
 * yields a duration, a count of speakers with non-zero codes, and a result code. These go to the
 * result reporter.
 */
package devicelist

import callbacks.ResponseHandler
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import com.jaltatia.devicelistmanagerexport.bean.StartNetworkSpeakerAuditionResponse
import com.jaltatia.devmanager.ui.bean.ReqStartNetworkSpeakerAudition
import com.jaltatia.devmanager.ui.bean.ReqStartNetworkSpeakerAuditionBean
import com.jaltatia.devmanager.ui.bean.ReqStartNetworkSpeakerAuditionWrapper
import com.jaltatia.devmanager.ui.bean.RespNetworkSpeakerAudioBean
import com.jaltatia.devmanager.ui.bean.RespStartNetworkSpeakerAudition
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toIntSafe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StartNetworkSpeakerAuditionSuspend(
    private val speakerIds: List<String>,
    private val devId: String,
    private val type: Int,
    private val handler: ResponseHandler<StartNetworkSpeakerAuditionResponse>
) {
    suspend fun invoke() {
        val reqWrapper =
            ReqStartNetworkSpeakerAuditionWrapper(ReqStartNetworkSpeakerAuditionBean(speakerIds))
        val req = ReqStartNetworkSpeakerAudition(reqWrapper)
        val devResponse: DevResponse = TPDeviceInfoStorageContext.sendDeviceRequest(devId, -1, type, req, false)
        val error = devResponse.error
        // This path skips parsing, so the handler gets no duration or failure count.
        if (error != 0) {
            withContext(Dispatchers.Main) {
                StartSpeakerAuditionErrorSuspend(
                    handler,
                    devResponse
                ).invoke()
            }
        } else {
            var failCount = 0
            val response: RespStartNetworkSpeakerAudition? = TPGson.fromJson(
                devResponse.data,
                RespStartNetworkSpeakerAudition::class.java
            )
            val durationText: String? = if (response != null) response.duration else null
            // An absent response or duration gives 0; otherwise the text is converted with
            // toIntSafe.
            val duration: Int = if (durationText != null) durationText.toIntSafe() else 0

            val result: List<RespNetworkSpeakerAudioBean>? = if (response != null) response.result else null
            // Always 0 here because this branch runs only on error 0; only a single-speaker result
            // changes it.
            var ret = devResponse.error

            if (result != null) {
                for (bean in result) {
                    if (bean.errorCode != 0) {
                        ++failCount
                    }
                }
            }

            // A single-speaker request reports that speaker's own error code
            if (result != null && result.size == 1) {
                // With three speakers and one failing, ret stays 0 and failCount is 1. A lone
                // speaker failing with code 7 makes ret 7, and a null code becomes 0.
                ret = result[0].errorCode ?: 0
            }

            withContext(Dispatchers.Main) {
                StartSpeakerAuditionResultSuspend(
                    handler,
                    ret,
                    failCount,
                    duration
                ).invoke()
            }
        }
    }
}
