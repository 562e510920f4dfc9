package app.startup2

/**
 * The DNS cache database's turn in the high-priority group. The app's cloud client
 * (TPNetworkContext) resolves through the system and keeps no DNS cache of its own, so there is
 * nothing to open; only the task's duration is recorded.
 */
class DnsCacheDbInitTask : StartupTask("task_init_dns_cache_db", true) {
    override fun execute(name: String) {
    }
}
