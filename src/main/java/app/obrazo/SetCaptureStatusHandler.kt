/*
 * Parses the reply to a capture-status change and stores the requested flag in PeopleRepository
 * only when errorCode is 0, so a failed change leaves the stored flag as it was. The callback is
 * invoked on the main thread in every case, with the parsed code or -1 if parsing returned null.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.PeopleResponse
import com.jaltatia.gson.TPGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SetCaptureStatusHandler(
    private val flag: Boolean,
    private val devRequestCallback: DevRequestCallback
) {
    internal suspend fun invoke(responseJson: String) {
        val response = TPGson.fromJson(responseJson, PeopleResponse::class.java)
        if (response != null && response.errorCode == 0) {
            PeopleRepository.setFlag(flag)
        }
        withContext(Dispatchers.Main) {
            devRequestCallback.onDevResponse(
                DevResponse(
                    response?.errorCode ?: -1,
                    responseJson
                )
            )
        }
    }
}
