package app.devicesetting

import com.jaltatia.deviceinfoliststorage.DevResponse

/**
 * Receives the device response; [onResponse] does nothing unless overridden.
 */
fun interface DevCallback {

    /**
     * A lambda for this fun interface implements onLoading; overriding onResponse needs an object.
     */
    fun onResponse(response: DevResponse) {}

    fun onLoading()
}
