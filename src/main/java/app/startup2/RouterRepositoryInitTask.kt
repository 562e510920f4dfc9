/*
 * Startup task that asks the router configuration manager singleton to initialize its repository.
 */
package app.startup2

import app.display.RouterConfigManager

class RouterRepositoryInitTask : StartupTask(
    "task_init_router_repository",
    true) {
    override fun execute(name: String) {
        RouterConfigManager.getInstance().initRepository()
    }
}
