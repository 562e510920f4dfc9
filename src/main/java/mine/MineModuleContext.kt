package mine

import app.router.ServiceRouter

/**
 * The Me module's view of the signed-in account: whether this phone has passed the account's
 * terminal-binding check (asked of the account service).
 */
class MineModuleContext private constructor() {

    fun isTerminalBindVerified(): Boolean = ServiceRouter.accountService.isVerified()

    companion object {
        private val instance = MineModuleContext()

        @JvmStatic
        fun getInstance(): MineModuleContext = instance
    }
}
