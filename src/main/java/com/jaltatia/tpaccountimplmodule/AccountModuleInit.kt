/*
 * Registers an application listener during early startup that re-logs in with the remembered
 * account and password when the token expires. Expiry events within 60 seconds of the last
 * re-login attempt are only tracked, so a burst of events leads to one attempt. Each outcome is
 * recorded as a "App.TokenExpired" event, and TokenReloginCallback logs how the attempt ends.
 */
package com.jaltatia.tpaccountimplmodule

import android.app.Application
import com.jaltatia.tpdatastatistics.DataRecordUtils
import com.jaltatia.tplibcomm.app.BaseApplication
import app.account.cloud.AccountManagerImpl
import metrics.LoginEventType
import app.startup.AppInitCallback
import callbacks.AppStateListener

class AccountModuleInit : AppInitCallback {
    /**
     * Time in milliseconds when the last re-login started. 0 means none has started yet, and the
     * value is set only on the reLogin path.
     */
    private var lastHandleTokenExpireTime = 0L

    override fun onInitAhead(application: Application): Boolean {
        (application as? BaseApplication)?.apply {
            registerListener(object : AppStateListener {
                override fun onTokenExpired() {
                    // skip re-login when the previous attempt was less than 60 seconds ago
                    if (lastHandleTokenExpireTime != 0L && (System.currentTimeMillis() - lastHandleTokenExpireTime) <= 60000) {
                        // For example, with the last attempt at 100000 ms, an event at 150000 has
                        // a gap of 50000 ≤ 60000 and is only tracked, while an event at 170001
                        // triggers a re-login.
                        recordTokenExpired("inInterval")
                        return
                    }
                    handleTokenExpired()
                }
            })
        }
        // Returns true even when the application is not a BaseApplication and no listener was
        // registered.
        return true
    }

    companion object {
        val TAG: String = AccountModuleInit::class.java.simpleName
    }

    override fun onInitLow(application: Application): Boolean {
        return true
    }

    private fun recordTokenExpired(handle: String) {
        val params = mapOf(Pair("handle", handle))
        // The handle value is one of inInterval, reLogin or isLogout.
        DataRecordUtils.trackCustomEventWithPath("App.TokenExpired", "", params)
    }


    private fun handleTokenExpired() {
        AccountManagerImpl.apply {
            if (isRemembered()) {
                recordTokenExpired("reLogin")
                // The time is set before the login starts, so expiry events that arrive while the
                // request is pending fall inside the 60-second window.
                lastHandleTokenExpireTime = System.currentTimeMillis()
                loginWithPassword(
                    getAccountId(),
                    getPassword(),
                    TokenReloginCallback(),
                    LoginEventType.TOKEN_EXPIRED,
                    true
                )
            } else {
                recordTokenExpired("isLogout")
            }
        }
    }

}
