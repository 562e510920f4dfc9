/*
 * Receives a DevResponse with its request tag, plus a no-argument loading notice.
 */
package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

interface DevResponseListener {
    fun onResult(devResponse: DevResponse, requestTag: String)
    fun onLoading()
}
