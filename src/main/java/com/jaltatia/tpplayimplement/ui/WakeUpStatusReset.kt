/*
 * Stops a device's wake-up timer, resets its player wake-up status to 0 and then publishes the
 * device ID.
 */
package com.jaltatia.tpplayimplement.ui

internal class WakeUpStatusReset(
    private val wakeUp: VideoViewModel.WakeUpTimer,
    private val viewModel: VideoViewModel,
) {
    suspend operator fun invoke() {
        wakeUp.stop()
        wakeUp.playerStatus.wakeUpStatus = 0
        // Published last, so observers read the status after the reset.
        viewModel.wakeUpStatusLiveData.value = wakeUp.deviceId
    }
}
