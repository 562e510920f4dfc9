/*
 * Turns any throwable into callback.onFailure with code -1 and an empty message; the throwable
 * itself is not used.
 */
package com.jaltatia.tpaccountimplmodule

import devicelist.callback.DeviceOperationCallback

class LoginErrorHandler(private val callback: DeviceOperationCallback) : Function1<Throwable, Unit> {

    override fun invoke(throwable: Throwable) {
        this.callback.onFailure(-1, "")
    }

}
