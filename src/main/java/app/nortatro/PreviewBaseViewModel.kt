package app.nortatro

import app.base.viewmodel.BaseViewModel2
import callbacks.ResponseHandler
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tplibcomm.ui.view.VideoCellView
import com.jaltatia.tpplayexport.bean.protocolbean.SimConfigBean

open class PreviewBaseViewModel : BaseViewModel2() {

    /**
     * Handles the device list request; showLoading decides whether load and empty states are
     * posted and which follow-up request runs.
     */
    class ListRequestCallback(
        private val showLoading: Boolean,
        private val viewModel: PreviewBaseViewModel
    ) : ResponseHandler<List<String>> {
        override fun onRequest() {
            if (showLoading) {
                viewModel.loadStateLive.value = 0
            }
        }

        override fun onResponse(errorCode: Int, res: List<String>, error: String) {
            // The list is replaced even when errorCode is nonzero, so a failed request leaves
            // deviceList holding whatever res contains.
            viewModel.deviceList = ArrayList(res)
            if (errorCode == 0) {
                if (res.isNotEmpty()) {
                    viewModel.hasSpeakerLive.value = true
                    if (showLoading) {
                        viewModel.requestSpeakerList()
                        viewModel.emptyLive.value = false
                    } else {
                        viewModel.fetchSmartSwitchConfig()
                    }
                } else {
                    viewModel.hasSpeakerLive.value = false
                    if (showLoading) {
                        viewModel.emptyLive.value = true
                        viewModel.loadStateLive.value = 2
                    }
                }
            } else {
                viewModel.hasSpeakerLive.value = false
                // On error the failure state is posted even when showLoading is false.
                viewModel.loadStateLive.value = 2
                viewModel.showMessage(errorMessage = TPNetworkContext.getErrorMessage(errorCode))
            }
        }

    }

    class SimConfigCallback(
        private val viewModel: PreviewBaseViewModel,
        private val view: VideoCellView,
        private val index: Int?
    ) : (Int, List<SimConfigBean>, Boolean) -> Unit {
        override fun invoke(errorCode: Int, simConfig: List<SimConfigBean>, showJpeg: Boolean) {
            // State is applied before simConfigLive fires so observers read the updated config;
            // index may be null.
            viewModel.applySimConfigState(errorCode, simConfig, showJpeg)
            viewModel.simConfigLive.value = Triple(true, view, index)
        }
    }
}
