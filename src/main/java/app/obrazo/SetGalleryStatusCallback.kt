/*
 * Forwards an already parsed gallery-status reply and its raw JSON to the callback, using its
 * errorCode or -1 when the response is null, without switching dispatcher.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.PeopleResponse

internal class SetGalleryStatusCallback(
    private val callback: DevRequestCallback,
    private val response: PeopleResponse?,
    private val responseJson: String
) {
    internal suspend fun invoke() {
        callback.onDevResponse(DevResponse(response?.errorCode ?: -1, responseJson))
    }
}
