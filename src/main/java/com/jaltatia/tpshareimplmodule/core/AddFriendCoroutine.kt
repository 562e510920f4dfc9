/*
 * Reports completion by passing the request id, narrowed to Int, to the callback.
 */
package com.jaltatia.tpshareimplmodule.core

import com.jaltatia.tpshareexportmodule.ShareReqCallback

internal fun addFriendCoroutine(callback: ShareReqCallback, requestId: Long) {
    callback.onFinish(requestId.toInt())
}
