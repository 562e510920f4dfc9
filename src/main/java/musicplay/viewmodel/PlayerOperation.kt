/*
 * Maps operation codes 1, 2 and 3 to pause, resume and stop requests for the view model's device,
 * channel and slot. The returned code then goes to PlayerOperationResult on the main dispatcher.
 * Because run suspends, callers must start it from a coroutine.
 */
package musicplay.viewmodel

import app.devicesetting.MusicRequests
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlayerOperation(
    private val operation: Int,
    private val viewModel: MusicPlayDataViewModel
) {
    suspend fun run() {
        // Any other operation sends no request and yields -1, which the result handler treats as
        // an error.
        val code = when (operation) {
            1 -> {
                MusicRequests.pausePlayer(
                    devID = viewModel.getDevice().getCloudDeviceID(),
                    channelID = viewModel.channelId,
                    listID = viewModel.slotId
                )
            }

            2 -> {
                MusicRequests.resumePlayer(
                    devID = viewModel.getDevice().getCloudDeviceID(),
                    channelID = viewModel.channelId,
                    listID = viewModel.slotId
                )
            }

            3 -> {
                MusicRequests.stopPlayer(
                    devID = viewModel.getDevice().getCloudDeviceID(),
                    channelID = viewModel.channelId,
                    listID = viewModel.slotId
                )
            }

            else -> -1
        }
        withContext(Dispatchers.Main) {
            PlayerOperationResult(code, viewModel).run()
        }
    }
}
