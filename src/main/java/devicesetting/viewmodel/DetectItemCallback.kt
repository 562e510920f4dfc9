/*
 * Takes the outcome of one detection item on one channel and applies it to the shared
 * NVRDetectViewModel, switching to the main thread before any view-model call. On success it
 * records the item through detectItems and ends the run once detectedItemOrdinal reaches 12. On
 * failure it updates only the status tied to this detectItem.
 */
package devicesetting.viewmodel

import androidx.lifecycle.viewModelScope
import com.jaltatia.tpdevicesettingimplmodule.bean.BtnActionStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.NVRDetectionStatus
import com.jaltatia.tpdevicesettingimplmodule.bean.OptimizeStatus
import com.jaltatia.tpdevicesettingimplmodule.manager.NVRDetectCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * @Description  检测过程回调
 * @Param       detectItem：检测项类型
 *              chnId：通道ID
 */
class DetectItemCallback(
    private val viewModel: NVRDetectViewModel,
    private val detectItem: Int,
    private val chnId: Int
) : NVRDetectCallback {
    override fun onRequest() {
        // do nothing
    }

    override fun onDetectItemFinish(status: Int, extra: Int, time: Long) {
        viewModel.viewModelScope.launch(Dispatchers.Main) {
            if (status == 0) {      // 当前检测项检测成功
                viewModel.detectItems(detectItem, chnId, true)
                // Checked after detectItems, so the item just recorded can be the one that
                // completes the run.
                if (viewModel.detectedItemOrdinal == 12) {
                    viewModel.finishDetect()
                }
            } else {        // 当前检测项检测失败
                // On failure, item codes other than 2, 3, 7, 8, 9 and 14 leave every status
                // untouched.
                when (detectItem) {
                    2 -> { viewModel._ipConflictOptimize.n(OptimizeStatus.FAIL) }
                    3 -> { viewModel.updateChnConnBtnStatus(chnId, BtnActionStatus.NONE) }
                    7 -> { viewModel._osdStatus.n(NVRDetectionStatus.OPTIMIZABLE) }
                    8 -> { viewModel._recordOptimize.n(OptimizeStatus.FAIL) }
                    9 -> { viewModel._codecOptimize.n(OptimizeStatus.FAIL) }
                    14 -> { viewModel._securityStatus.n(NVRDetectionStatus.OPTIMIZABLE) }
                }
            }
        }

    }
}
