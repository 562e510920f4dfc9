/*
 * Turns a people-gallery reply and its raw JSON into a DevResponse for the callback.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.PeopleResponse

class AttrCapabilityCallback(
        private val callback: DevResponseCallback,
        private val response: PeopleResponse?,
        private val json: String
) {
    operator fun invoke() {
        // A reply that failed to parse gives error code -1, and the raw JSON is passed on in
        // either case.
        val devResponse = DevResponse(response?.errorCode ?: -1, json)
        callback.onResult(devResponse)
    }
}
