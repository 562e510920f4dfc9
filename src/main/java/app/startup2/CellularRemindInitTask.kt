package app.startup2

import settings.AppSettings

/**
 * Hands the stored mobile-data reminder settings to the player.
 */
class CellularRemindInitTask : StartupTask("task_init_cellular_remind", true) {
    override fun execute(name: String) {
        AppSettings.applyCellularRemind()
    }
}
