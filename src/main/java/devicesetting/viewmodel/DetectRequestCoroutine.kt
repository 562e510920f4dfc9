/*
 * Marks a detection request as started. The result and the network status both become DETECTING,
 * and the live progress takes the view model's current progress.
 */
package devicesetting.viewmodel

import com.jaltatia.tpdevicesettingimplmodule.bean.NVRDetectResult
import com.jaltatia.tpdevicesettingimplmodule.bean.NVRDetectionStatus

class DetectRequestCoroutine(private val viewModel: NVRDetectViewModel) {

    fun run(){
        viewModel.peekResultLive().value = NVRDetectResult.DETECTING
        viewModel.peekNetworkStatus().value = NVRDetectionStatus.DETECTING
        viewModel.peekProgressLive().value = viewModel.peekProgress()
    }
}
