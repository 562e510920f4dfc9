package app.startup2

import bridge.OfflinePackageInitializer

/**
 * Sets up the web bridge and the offline web packages.
 */
class BridgeWebViewInitTask : StartupTask("task_init_bridge_web_view", false) {
    override fun execute(name: String) {
        OfflinePackageInitializer.start()
    }
}
