/*
 * Reports the shared progress value under code 113 without any cap.
 */
package app.devicesetting

import kotlin.jvm.internal.Ref

internal suspend fun UpgradeProgressSyncCoroutine(callback: WeatherForecastCallback, progress: Ref.IntRef) {
    callback.onProgress(113, progress.element)
}
