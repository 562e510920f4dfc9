/*
 * Parses a capture-status JSON reply, records whether people capture is enabled, then reports to
 * the callback on the main thread.
 */
package app.obrazo

import com.jaltatia.filelistplaybackimpl.bean.PeopleCaptureResponse
import com.jaltatia.gson.TPGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CaptureStatusCollector(
        private val callback: DevResponseCallback
) {
    suspend operator fun invoke(json: String) {
        val response = TPGson.fromJson(json, PeopleCaptureResponse::class.java)

        if (response != null && response.errorCode == 0) {
            // Capture counts as enabled only when trigger.enabled is exactly "on"; a missing album
            // or trigger gives false, and a failed parse or nonzero code skips the setter
            // entirely.
            ObraZoManagerImpl.setPeopleCaptureEnabled(response.peopleAlbum?.trigger?.enabled == "on")
        }

        // Switch to main thread before callback
        withContext(Dispatchers.Main) {
            CaptureStatusCallback(callback, response, json).invoke()
        }
    }
}
