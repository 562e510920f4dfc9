/*
 * Reacts to the request that resolves an IP conflict and runs every branch on the main thread.
 */
package devicesetting.viewmodel

import androidx.lifecycle.viewModelScope
import app.devicesetting.RequestCallback
import com.jaltatia.tpdevicesettingimplmodule.bean.NVRDetectItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @Description  "优化 IP 冲突"回调
 */
class OptimizeIpConflictCallback(
    private val viewModel: NVRDetectViewModel
) : RequestCallback {
    override fun onSuccess() {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            // The IP_CONFLICT flag is cleared before setDetectStatus(2), so that call already sees
            // it as false.
            viewModel.detectedFlag[NVRDetectItem.IP_CONFLICT.ordinal] = false
            viewModel.setDetectStatus(2)
        }
    }

    override fun onRequest() {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            // Request and failure hand off to IpConflictRequestCoroutine and
            // IpConflictFailCoroutine and change no view-model state here.
            devicesetting.viewmodel.IpConflictRequestCoroutine()
        }
    }

    override fun onFailure() {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            devicesetting.viewmodel.IpConflictFailCoroutine()
        }
    }
}
