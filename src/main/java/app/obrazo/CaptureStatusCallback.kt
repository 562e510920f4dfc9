/*
 * Delivers a capture-status reply's error code and raw JSON to the callback as a DevResponse.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureResponse

class CaptureStatusCallback(
        private val callback: DevResponseCallback,
        private val response: PeopleCaptureResponse?,
        private val json: String
) {
    operator fun invoke() {
        // A null response, from JSON that failed to parse, maps to error code -1.
        val devResponse = DevResponse(response?.errorCode ?: -1, json)
        callback.onResult(devResponse)
    }
}
