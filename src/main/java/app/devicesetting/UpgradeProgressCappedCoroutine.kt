/*
 * Reports the shared progress value under code 113, capped at 100.
 */
package app.devicesetting

import kotlin.jvm.internal.Ref

internal suspend fun UpgradeProgressCappedCoroutine(callback: WeatherForecastCallback, progess: Ref.IntRef) {
    callback.onProgress(113, progess.element.coerceAtMost(100))
}
