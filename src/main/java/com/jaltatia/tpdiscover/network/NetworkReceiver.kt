/*
 * Listens for broadcasts and tells every registered NetworkListener about the active network:
 * onConnected for a connected Wi-Fi network, onNetworkChanged for a connected mobile network, and
 * onDisconnected otherwise. networkTypeOf turns a NetworkInfo into one of the three int codes, and
 * onReceive picks the callback from that code. Listeners sit in a list that addListener and
 * removeListener edit. Nothing is read from the system when the list is empty.
 */
package com.jaltatia.tpdiscover.network

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.jaltatia.phone.permission.hasPermissions
import network.NetworkListener

class NetworkReceiver : BroadcastReceiver() {

    companion object {
        /**
         * 未知
         */
        const val NETWORK_UNKNOWN = 2

        /**
         * wifi
         */
        const val NETWORK_WIFI = 0

        /**
         * 移动网络
         */
        const val NETWORK_CELLULAR = 1
    }

    /**
     * Public and mutable, so code that adds to it directly can bypass the duplicate check in
     * addListener.
     */
    var listeners = mutableListOf<NetworkListener>()

    fun addListener(listener: NetworkListener) {
        // takeIf yields the list only when the listener (by equals) is absent, so adding the same
        // listener twice is a no-op and it gets one callback per broadcast.
        listeners.takeIf {
            !it.contains(listener)
        }?.run {
            add(listener)
        }
    }

    fun removeListener(listener: NetworkListener) {
        // takeIf yields the list only when the listener is present, so removing an unregistered
        // listener does nothing.
        listeners.takeIf {
            listeners.contains(listener)
        }?.run {
            remove(listener)
        }
    }

    /**
     * With no listeners or no ACCESS_NETWORK_STATE permission, no callback runs at all; with no
     * active network, listeners receive onDisconnected.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (listeners.size > 0) {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

            if (hasPermissions(context, Manifest.permission.ACCESS_NETWORK_STATE) && connectivityManager != null) {
                val activeNetwork: NetworkInfo? = connectivityManager.activeNetworkInfo

                if (activeNetwork != null) {
                    val networkType = networkTypeOf(activeNetwork)
                    // A connected network of another type, such as ethernet, maps to
                    // NETWORK_UNKNOWN and is reported as onDisconnected, the same as having no
                    // network.
                    when (networkType) {
                        NETWORK_WIFI -> {
                            listeners.forEach { it.onConnected() }
                        }
                        NETWORK_CELLULAR -> {
                           listeners.forEach { it.onNetworkChanged() }
                        }
                        else -> {
                            listeners.forEach { it.onDisconnected() }
                        }
                    }
                } else {
                    listeners.forEach { it.onDisconnected() }
                }
            }
        }
    }

    /**
     * 获取网络类型
     */
    fun networkTypeOf(info: NetworkInfo): Int {
        // Only CONNECTED counts, so an active Wi-Fi network that is still CONNECTING yields
        // NETWORK_UNKNOWN whatever its type.
        return if (info.state == NetworkInfo.State.CONNECTED) {
            when (info.type) {
                ConnectivityManager.TYPE_WIFI -> {
                    // WIFI 连接上
                    NETWORK_WIFI
                }
                ConnectivityManager.TYPE_MOBILE -> {
                    // 基站网络
                    NETWORK_CELLULAR
                }
                else -> {
                    // 其他网络
                    NETWORK_UNKNOWN
                }
            }
        } else {
            // 未连接
            NETWORK_UNKNOWN
        }
    }
}
