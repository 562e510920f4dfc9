/*
 * Stops detection as soon as the stop request is issued, not when it succeeds.
 */
package devicesetting.viewmodel

import androidx.lifecycle.viewModelScope
import app.devicesetting.RequestCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @Description    停止检测回调
 */
class StopDetectCallback(
    private val viewModel: NVRDetectViewModel
) : RequestCallback {
    override fun onSuccess() {
        // do nothing
    }

    override fun onRequest() {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.interruptDetect()
            // interruptDetect runs first, then _isDetecting receives false; success and failure
            // change nothing.
            viewModel._isDetecting.n(false)
        }
    }

    override fun onFailure() {
        // do nothing
    }

}
