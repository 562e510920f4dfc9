/*
 * Callback for device requests, reporting a loading state and the resulting DevResponse.
 */
package channel.adapter

import com.jaltatia.deviceinfoliststorage.DevResponse

interface DevResponseListener {

    fun onDevResponse(devResponse: DevResponse)

    fun onLoading()
}
