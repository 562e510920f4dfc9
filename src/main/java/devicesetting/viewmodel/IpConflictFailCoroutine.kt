/*
 * Marks IP conflict optimization as failed on the view model.
 */
package devicesetting.viewmodel

import com.jaltatia.tpdevicesettingimplmodule.bean.OptimizeStatus

class IpConflictFailCoroutine(private val viewModel: NVRDetectViewModel) {

    fun run() {
        viewModel.peekIpConflictOptimize().value = OptimizeStatus.FAIL
    }
}
