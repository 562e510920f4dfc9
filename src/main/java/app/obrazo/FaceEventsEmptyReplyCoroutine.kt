/*
 * Reports an empty face-event reply as success, with code 0 and the raw JSON.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse

fun faceEventsEmptyReplyCoroutine(callback: DevRequestCallback, responseJson: String) {
    callback.onDevResponse(DevResponse(0, responseJson))
}
