/*
 * Forwards a LoadingCallback's finish code and loading notice straight to a StatusListener,
 * changing neither value.
 */
package com.jaltatia.tpdevicesettingimplmodule

import callback.LoadingCallback
import app.device.callback.StatusListener

internal class FinishCallbackAdapter(private val callback: StatusListener):
    LoadingCallback {
    override fun onFinish(errorCode: Int) = callback.onFinish(errorCode)
    override fun onLoading() = callback.onLoading()
}
