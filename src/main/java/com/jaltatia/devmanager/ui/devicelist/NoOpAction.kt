/*
 * Action that does nothing, for callers that need a () -> Unit but have no work to run.
 */
package com.jaltatia.devmanager.ui.devicelist

object NoOpAction : () -> Unit {
    override fun invoke() {

    }
}
