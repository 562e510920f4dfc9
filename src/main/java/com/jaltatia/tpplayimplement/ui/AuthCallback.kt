/*
 * Receives the wake-up result for one window and always ends the loading state; success retries
 * the password check and play, while failure shows the error message and sets passwordLiveData to
 * true.
 */
package com.jaltatia.tpplayimplement.ui

import app.devicesetting.pwd.WakeUpCallback
import com.jaltatia.tpnetworkutil.TPNetworkContext

internal class AuthCallback(
    private val viewModel: VideoViewModel,
    private val windowIndex: Int,
    private val deviceId: String,
    private val autoPlay: Boolean,
) : WakeUpCallback {
    override fun onResult(errCode: Int) {
        // Runs before the branch, so loading ends on success and failure alike.
        viewModel.updateLoadingStatus(isFinished = true);
        if (errCode == 0) {
            viewModel.checkPasswordAndPlay(windowIndex, deviceId, autoPlay);
        } else {
            viewModel.updateLoadingStatus(toastMsg = TPNetworkContext.getErrorMessage(errCode));
            viewModel.passwordLiveData.value = true;
        }
    }
}
