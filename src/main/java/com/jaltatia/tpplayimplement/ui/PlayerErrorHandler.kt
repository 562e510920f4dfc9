/*
 * Handles a player error in one window by mapping the code to a finish reason, stopping that
 * window for two of those reasons, and then marking its record uploaded.
 */
package com.jaltatia.tpplayimplement.ui

import com.jaltatia.tplibcomm.constant.PlayConstants
import me.DeviceInfo2

internal class PlayerErrorHandler(
    private val device: DeviceInfo2,
    private val viewModel: VideoViewModel
) : (Int, Int) -> Unit {
    override fun invoke(errorCode: Int, videoFragmentId: Int) {
        // The second argument carries whether the device is offline into the mapping.
        val reason = PlayConstants.playerErrorCode2FinishReason(errorCode, !device.isOnline())
        // these finish reasons also stop the window's playback
        if (reason == 11 || reason == 31) {
            viewModel.getWindowController().stop(intArrayOf(videoFragmentId), errorCode)
        }
        val deviceId = viewModel.getDeviceId(videoFragmentId)
        val channelId = viewModel.getChannelId(videoFragmentId)
        // This runs for every error, whether or not the window was stopped.
        viewModel.setRecordUploaded(deviceId, channelId, true)
    }
}
