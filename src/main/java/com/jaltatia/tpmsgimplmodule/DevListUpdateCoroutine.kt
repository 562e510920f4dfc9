/*
 * Replaces the contents of the proxy's device selection list with the given list, then reports
 * success to the result callback with an empty message and code 0.
 */
package com.jaltatia.tpmsgimplmodule

import com.jaltatia.ipc.bean.DeviceBeanForMessageSelect

internal class DevListUpdateCoroutine(
    private val imp: MessageManagerProxyImp,
    private val list: List<DeviceBeanForMessageSelect>,
    private val result: DevMsgOperaResult
) {

    fun run() {
        imp.deviceSelectList.clear()
        imp.deviceSelectList.addAll(list)
        result.onFinish(true, "", 0)
    }
}
