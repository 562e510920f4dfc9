package network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.InetSocketAddress
import java.net.Socket

/** The phone's view of devices on its own network. */
class LocalNetworkService {
    /**
     * Tries the device's address on the local network (its web port); the callback hears
     * [REACHABLE_ON_LAN] when the device answers there, [UNREACHABLE] when it doesn't, and an error
     * code for an address that can't be tried.
     */
    fun checkDeviceConnection(scope: CoroutineScope, ip: String, callback: RequestCallback<Int>) {
        callback.onLoading()
        if (ip.isBlank()) {
            callback.onFailed(-1)
            return
        }
        scope.launch(Dispatchers.IO) {
            val reached = try {
                Socket().use { it.connect(InetSocketAddress(ip, 80), 2000) }
                true
            } catch (e: Exception) {
                false
            }
            withContext(Dispatchers.Main) { callback.onSuccess(if (reached) REACHABLE_ON_LAN else UNREACHABLE) }
        }
    }

    companion object {
        const val UNREACHABLE = 0
        const val REACHABLE_ON_LAN = 4
    }
}
