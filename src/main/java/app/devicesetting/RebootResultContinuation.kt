/*
 * Passes the error code held in the response reference to the callback's onError.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

fun reportRebootResult(
    callback: StatusCallback,
    response: kotlin.jvm.internal.Ref.ObjectRef<DevResponse>,
) {
    callback.onError(response.element.error)
}
