/*
 * Has the application instance register its network callbacks, run as one named startup task.
 */
package app.startup2

import com.jaltatia.superapp.app.IPCApplication

class NetworkReceiverInitTask : StartupTask("task_init_network_receiver", false) {
    override fun execute(name: String) {
        IPCApplication.instance.registerNetworkCallbacks()
    }
}
