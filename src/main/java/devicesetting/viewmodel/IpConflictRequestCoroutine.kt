/*
 * Marks IP conflict optimization as in progress when the request starts.
 */
package devicesetting.viewmodel

import com.jaltatia.tpdevicesettingimplmodule.bean.OptimizeStatus

class IpConflictRequestCoroutine(private val viewModel: NVRDetectViewModel) {

    fun run() {
        viewModel.peekIpConflictOptimize().value = OptimizeStatus.OPTIMIZING
    }
}
