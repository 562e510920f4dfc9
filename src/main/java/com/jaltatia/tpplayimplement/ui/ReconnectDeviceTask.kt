/*
 * Reconnects one device channel for a window and then clears that device's waiting flag on the
 * main thread.
 */
package com.jaltatia.tpplayimplement.ui

import com.jaltatia.deviceinfoliststorage.TPDeviceInfoStorageContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ReconnectDeviceTask(
    private val deviceId: String,
    private val channelId: Int,
    private val videoFragmentId: Int,
    private val viewModel: VideoViewModel,
) {
    suspend operator fun invoke() {
        TPDeviceInfoStorageContext.connect(deviceId, channelId, videoFragmentId);
        // The flag is cleared only after connect returns, so if connect throws, the flag stays
        // set.
        withContext(Dispatchers.Main) {
            viewModel.setWaitingFlag(deviceId, false);
        };
    }
}
