/*
 * Module start-up hook. In the early init phase it registers a login listener with the account
 * service, so each account change resets DeviceBatchUpgradeManager; the later phase does nothing,
 * and both phases report success.
 */
package com.jaltatia.tpmineimplmodule

import android.app.Application
import app.router.ServiceRouter
import app.startup.AppInitCallback
import devicelist.callback.OrderUpdateCallback
import mine.manager.DeviceBatchUpgradeManager

/**
 * App init callback.
 */
class MineModuleInit : AppInitCallback {

    override fun onInitAhead(application: Application): Boolean {
        ServiceRouter.accountService.addLoginListener( LoginStateListener())

        return true
    }

    override fun onInitLow(application: Application): Boolean {
        return true
    }

    /**
     * Listener when account login status changes.
     */
    class LoginStateListener : OrderUpdateCallback {
        override fun onAccountChanged(
            isLogin: Boolean,
            account: String,
            token: String
        ) {
            // The reset happens for every account change, whatever the login state, account or
            // token.
            DeviceBatchUpgradeManager.reset()
        }
    }

}
