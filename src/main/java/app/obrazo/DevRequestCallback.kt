/*
 * Notified when devRequest starts, and receives its DevResponse on failure.
 */
package app.obrazo

import com.jaltatia.deviceinfoliststorage.DevResponse

interface DevRequestCallback {
    fun onRequest()
    fun onDevResponse(res: DevResponse)
}
