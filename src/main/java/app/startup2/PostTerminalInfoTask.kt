package app.startup2

import app.res2.ServiceLocator
import app.utils.CommonHelper
import com.jaltatia.tpaccountimplmodule.PostTerminalInfoContinuation
import kotlinx.coroutines.runBlocking

/**
 * Tells the cloud about this phone and app (what it supports) for the signed-in account; first
 * connect until the phone's record id has been sent once.
 */
class PostTerminalInfoTask : StartupTask("task_post_terminal_info", true) {
    override fun execute(name: String) {
        if (!ServiceLocator.accountService.isLoggedIn()) {
            return
        }
        runBlocking {
            PostTerminalInfoContinuation(!CommonHelper.isTermInfoUploaded())()
        }
    }
}
