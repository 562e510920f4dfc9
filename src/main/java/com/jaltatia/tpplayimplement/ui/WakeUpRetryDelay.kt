/*
 * Waits two seconds, then reruns the wake-up check for a window on the main thread with one fewer
 * retry.
 */
package com.jaltatia.tpplayimplement.ui

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class WakeUpRetryDelay(
    private val viewModel: VideoViewModel,
    private val videoFragmentId: Int,
    private val retryTime: Int,
) {
    suspend operator fun invoke() {
        // The delay suspends without blocking, and cancelling the coroutine here skips the
        // recheck.
        delay(2000);
        withContext(Dispatchers.Main) {
            viewModel.checkWakeUpDevice(videoFragmentId, retryTime - 1);
        };
    }
}
