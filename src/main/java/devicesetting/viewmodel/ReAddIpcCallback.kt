/*
 * Follows a re-add request for one channel and shows its progress on that channel's button. On
 * success it retries the channel connection check. All work runs on the main thread.
 */
package devicesetting.viewmodel

import androidx.lifecycle.viewModelScope
import app.devicesetting.RequestCallback
import com.jaltatia.tpdevicesettingimplmodule.bean.BtnActionStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.NVRDetectItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @Description  "重新添加通道"功能(检测通道连接)回调
 * @Param       chnId：通道ID
 */
class ReAddIpcCallback(
    private val viewModel: NVRDetectViewModel,
    private val chnId: Int
) : RequestCallback {
    override fun onSuccess() {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            // The CHN_CONN flag is cleared before retryChnConn, and afterwards the run ends if
            // detectedItemOrdinal has reached 12.
            viewModel.detectedFlag[NVRDetectItem.CHN_CONN.ordinal] = false
            viewModel.retryChnConn(chnId)
            if (viewModel.detectedItemOrdinal == 12) {
                viewModel.finishDetect()
            }
        }
    }

    override fun onRequest() {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.updateChnConnBtnStatus(chnId, BtnActionStatus.DOING)
        }
    }

    override fun onFailure() {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            viewModel.updateChnConnBtnStatus(chnId, BtnActionStatus.FAIL)
            // FAIL stays on the button for 2000 ms, and then the button returns to NONE.
            viewModel.handler.postDelayed({
                viewModel.updateChnConnBtnStatus(chnId, BtnActionStatus.NONE)
            }, 2000)
        }
    }
}
