/*
 * Callback contract with a hook for request start, one for the full response and one for an error
 * code.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

interface RequestCallback2 {
    fun onRequest()

    fun onResponse(devResponse: DevResponse)

    fun onErrorCode(errorCode: Int)
}
