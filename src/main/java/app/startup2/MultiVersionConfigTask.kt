package app.startup2

import app.res2.ServiceLocator
import configsync.AppConfigManager

/**
 * Applies the configs that the cloud handed the signed-in account (kept on disk per account) to
 * the player and crash report before anything uses them.
 */
class MultiVersionConfigTask : StartupTask("task_apply_multi_version_configs", true) {
    override fun execute(name: String) {
        val accountId = ServiceLocator.accountService.getAccountId()
        if (!accountId.isNullOrEmpty()) {
            AppConfigManager.applyUserConfigs(accountId)
        }
    }
}
