/*
 * Always reports success to the callback, with error 0 and empty data.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse

class ReportSuccessCoroutine(private val callback: DevRequestCallback) {
    suspend operator fun invoke() {
        callback.onDevResponse(DevResponse(0, ""))
    }
}
