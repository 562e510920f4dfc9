/*
 * Forwards only the error code of a device response to the callback.
 */
package com.jaltatia.tpmsgimplmodule

import com.jaltatia.deviceinfoliststorage.DevResponse

internal fun notifyMediaEncryptStatus(callback: Function1<Int, Unit>, response: DevResponse) {
    callback.invoke(response.error)
}
