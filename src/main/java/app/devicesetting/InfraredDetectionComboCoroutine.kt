/*
 * Wraps the referenced integer error in a device response and delivers it to the callback.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse
import kotlin.jvm.internal.Ref

fun infraredDetectionComboCoroutine(callback: DevCallback, error: Ref.IntRef) {
    callback.onResponse(DevResponse(error.element))
}
