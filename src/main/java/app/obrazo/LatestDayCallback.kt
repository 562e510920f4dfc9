/*
 * Reports a reply's latest day with code 0.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.PeopleResponse

class LatestDayCallback(
        private val callback: DevResponseCallback,
        private val response: PeopleResponse
) {
    operator fun invoke() {
        // The collector builds this only after errorCode 0, a positive totalNum and a non-null
        // day.
        val devResponse = DevResponse(0, response.latestDay?.day)
        callback.onResult(devResponse)
    }
}
