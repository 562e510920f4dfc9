/*
 * Process-wide singleton for network checks and connectivity listeners. The query methods check
 * ACCESS_NETWORK_STATE, then read the active network from ConnectivityManager. Listener calls go
 * to one NetworkReceiver, which is created and registered for CONNECTIVITY_ACTION on first use.
 */
package network

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.phone.permission.hasPermissions
import com.jaltatia.tpdiscover.network.NetworkReceiver

enum class NetworkMonitor {
    INSTANCE;

    var networkReceiver: NetworkReceiver? = null

    /**
     * Returns false without the permission, without a ConnectivityManager, with no active network,
     * or when the active network is not mobile; otherwise it returns that network's isAvailable
     * flag.
     */
    fun isMobileAvailable(context: Context): Boolean {
        if (!hasPermissions(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false
        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false

        cm.activeNetworkInfo
            ?.let {
                if (it.type == ConnectivityManager.TYPE_MOBILE) {
                    return it.isAvailable
                }
            }
        return false
    }

    /**
     * Unlike isMobileAvailable, this accepts a null context and returns true for any active Wi-Fi
     * network without checking isAvailable.
     */
    fun isWifiConnected(context: Context?): Boolean {
        if (context == null
            || !hasPermissions(context, android.Manifest.permission.ACCESS_NETWORK_STATE)
        ) {
            return false
        }
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false

        cm.activeNetworkInfo
            ?.let {
                if (it.type == ConnectivityManager.TYPE_WIFI) {
                    return true
                }
            }
        return false
    }

    fun addListener(listener: NetworkListener?) {
        // The receiver is registered with the app when the first listener comes.
        if (networkReceiver == null) {
            networkReceiver = NetworkReceiver().also {
                BaseApplication.BASEINST.registerReceiver(it, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            }
        }
        networkReceiver?.addListener(listener!!)
    }

    fun removeListener(listener: NetworkListener?) {
        // Before the first addListener this does nothing; once a receiver exists, a null listener
        // throws NullPointerException.
        networkReceiver?.removeListener(listener!!)
    }


}
