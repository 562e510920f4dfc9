/*
 * Callbacks from the router host list: one for the add footer, one for a tapped host identified by
 * its MAC.
 */
package app.hostlist

interface HostActionListener {
    fun onAddClicked()

    fun onHostClicked(mac: String)
}
