/*
 * Removes the wake-up timer for the timer's device, then calls forcePlayIfVisible for that same
 * device.
 */
package com.jaltatia.tpplayimplement.ui

internal class RemoveDeviceState(
    private val viewModel: VideoViewModel,
    private val wakeUp: VideoViewModel.WakeUpTimer,
) {
    suspend operator fun invoke() {
        viewModel.removeWakeUpTimer(wakeUp.deviceId)
        viewModel.forcePlayIfVisible(wakeUp.deviceId)
    }
}
