/*
 * Wraps an ActionCallback as a no-argument function that calls onAction each time it is invoked.
 */
package com.jaltatia.tprobotimplmodule.ui.widget

class RobotMapManageViewInvoker(private val callback: RobotMapManageView.ActionCallback) : Function0<Unit> {
    override fun invoke() {
        callback.onAction()
    }
}
