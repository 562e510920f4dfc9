/*
 * Works like the codec callback, but for channel recording. Each stage launches a main-thread
 * coroutine in the view model's scope: a request sets record optimization to optimizing and a
 * failure sets it to failed. A success clears the CHN_RECORD slot of the detected flags before
 * calling updateDetectedItem with 8.
 */
package devicesetting.viewmodel

import app.devicesetting.RequestCallback
import androidx.lifecycle.viewModelScope
import com.jaltatia.tpdevicesettingimplmodule.bean.NVRDetectItem
import com.jaltatia.tpdevicesettingimplmodule.bean.OptimizeStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChnRecordOptimizeCallback(private val viewModel: NVRDetectViewModel) : RequestCallback {
    override fun onRequest() {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.peekRecordOptimize().value = OptimizeStatus.OPTIMIZING
        }
    }

    override fun onSuccess() {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.peekDetectedFlags()[NVRDetectItem.CHN_RECORD.ordinal] = false
            viewModel.updateDetectedItem(
                8
            )
        }
    }

    override fun onFailure() {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.peekRecordOptimize().value = OptimizeStatus.FAIL
        }
    }
}
