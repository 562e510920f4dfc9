/*
 * Reports reconnect progress under code 113, capped at 99 (a raw 120 shows as 99), and logs the
 * retry count and raw progress.
 */
package app.devicesetting

import android.util.Log
import kotlin.jvm.internal.Ref

internal suspend fun ReconnectProgressCoroutine(callback: WeatherForecastCallback, progress: Ref.IntRef, retryCount: Ref.IntRef) {
    callback.onProgress(113, progress.element.coerceAtMost(99))
    Log.d("DeviceSettingManager", "reconnect: wait, retry count = ${retryCount.element}, progress = ${progress.element}")
}
