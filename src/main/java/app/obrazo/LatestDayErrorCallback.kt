/*
 * Reports a failed latest-day query: the reply's error code, or -1 when parsing failed, plus the
 * raw JSON.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.PeopleResponse

class LatestDayErrorCallback(
        private val callback: DevResponseCallback,
        private val response: PeopleResponse?,
        private val json: String
) {
    operator fun invoke() {
        val devResponse = DevResponse(response?.errorCode ?: -1, json)
        callback.onResult(devResponse)
    }
}
