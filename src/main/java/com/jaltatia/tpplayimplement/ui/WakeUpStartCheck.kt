/*
 * Acts only when a wake-up timer is still registered for the device: it removes the timer, calls
 * forcePlayIfVisible and sets wakeUpLiveData to true.
 */
package com.jaltatia.tpplayimplement.ui

internal class WakeUpStartCheck(
    private val viewModel: VideoViewModel,
    private val wakeUp: VideoViewModel.WakeUpTimer,
) {
    suspend operator fun invoke() {
        // If the timer was already removed, this call does nothing.
        if (viewModel.wakeUpTimers.indexOfKey(wakeUp.deviceId) >= 0) {
            viewModel.removeWakeUpTimer(wakeUp.deviceId)
            viewModel.forcePlayIfVisible(wakeUp.deviceId)
            viewModel.wakeUpLiveData.value = true
        }
    }
}
