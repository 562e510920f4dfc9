/*
 * Forwards just a device response's error code to the update callback.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

internal fun calibStatusCallback(
    updateCallback: (errorCode: Int) -> Unit,
    response: DevResponse
) {
    updateCallback(response.error)
}
