/*
 * Implements a no-argument function type, so it can be handed anywhere a plain () -> Unit is
 * expected, such as joyStickDelayTask; each invocation runs one disable-then-send cycle.
 */
package com.jaltatia.tpplayimplement.ui.preview

import com.jaltatia.uifoundation.view.JoyStick

/**
 * 禁用摇杆并发送指令，回调时重新启用摇杆
 */
class DisableJoyStickAction(private val stick: JoyStick, private val activity: PreviewRobotActivity): () -> Unit {

    override fun invoke() {
        disableJoyStickAndSend()
    }

    /**
     * 禁用虚拟摇杆并发送指令"2"
     */
    private fun disableJoyStickAndSend() {
        // Turned off before sending; the re-enable goes through the presenter instead of this
        // stick reference.
        stick.setEnable(false)
        PreviewRobotActivity.getPresenter(activity).sendCommand("2") {
            //回调中重新启用虚拟摇杆
            PreviewRobotActivity.getPresenter(activity).setJoyStickEnabled(true)
        }
    }
}
