/*
 * Callbacks fired on connect, network change and disconnect events.
 */
package network

interface NetworkListener {
    fun onConnected()

    fun onNetworkChanged()

    fun onDisconnected()
}
