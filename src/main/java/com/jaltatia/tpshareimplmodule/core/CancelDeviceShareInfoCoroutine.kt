/*
 * Forwards the given result code unchanged to the callback's onFinish.
 */
package com.jaltatia.tpshareimplmodule.core

import com.jaltatia.tpshareexportmodule.ShareReqCallback

internal fun cancelDeviceShareInfoCoroutine(callback: ShareReqCallback, result: Int) {
    callback.onFinish(result)
}
