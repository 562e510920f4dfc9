/*
 * Logs the re-login started by AccountModuleInit when the token expires, using that class's TAG.
 * Success and start are only logged. Failure also posts a TokenExpiredEvent carrying the error
 * code on the application's bus manager, so other listeners learn that the automatic re-login
 * failed.
 */
package com.jaltatia.tpaccountimplmodule

import com.jaltatia.log.TPLog
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.TokenExpiredEvent
import devicelist.callback.DeviceOperationCallback

class TokenReloginCallback : DeviceOperationCallback {

    override fun onSuccess(account: String) {
        TPLog.d(
            AccountModuleInit.TAG,
            "[Token expired] Re-login successfully! Account: $account"
        )
    }

    override fun onComplete() {
        TPLog.d(AccountModuleInit.TAG, "[Token expired] Try to re-login")
    }

    override fun onFailure(errorCode: Int, errorMsg: String) {
        TPLog.e(
            AccountModuleInit.TAG,
            "[Token expired] Re-login fail! errorCode: $errorCode - $errorMsg"
        )
        TPLog.e(AccountModuleInit.TAG, "[Token expired] Post event")
        // post TokenExpiredEvent
        BaseApplication.instance.getBusManager().postEvent(TokenExpiredEvent(errorCode))
    }
}
