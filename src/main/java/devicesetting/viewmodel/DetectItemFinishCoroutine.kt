/*
 * Applies one detection progress report from a task. A nonzero status or a negative progress
 * interrupts detection. Otherwise the task's start time is recorded in both the view model and the
 * setting manager before the items are processed.
 */
package devicesetting.viewmodel

import com.jaltatia.tpdevicesettingimplmodule.manager.SettingManagerContext

class DetectItemFinishCoroutine(
    private val status: Int,
    private val progress: Int,
    private val viewModel: NVRDetectViewModel,
    private val taskId: Long
) {
    fun run(){
        if (status == 0) {
            if (progress < 0 ){
                viewModel.interruptDetect()
                return
            }
            viewModel.setStartTime(taskId)
            SettingManagerContext.setDetectStartTime(taskId)
            viewModel.detectItems(progress, -1,false)
            // Progress 16 sets the ordinal to 12, which the branch below compares against to
            // finish detection.
            if (progress == 16) {
                viewModel.setDetectedItemOrdinal(12)
            }
            if (viewModel.detectedItemOrdinal < 12) {
                // Scales progress to a percentage, for example progress 8 gives 8 * 100 / 16 = 50.
                val progress = (progress * 100.0f / 16).toInt()
                viewModel.peekProgressLive().value = progress
            } else if (viewModel.detectedItemOrdinal == 12) {
                viewModel.finishDetect()
                viewModel.peekDetectingFlag().value = true
            }
        } else {
            viewModel.interruptDetect()
            viewModel.peekDetectingFlag().value = true
        }
    }
}
