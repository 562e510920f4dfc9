/*
 * Passes the result of a WeChat biz-token login to the callback. On success it also records the
 * account as a WeChat login and marks login in progress. On failure it passes CloudLoginContext's
 * last error code and message.
 */
package com.jaltatia.tpaccountimplmodule

import app.account.cloud.AccountManagerImpl
import com.jaltatia.tpaccountimplmodule.bean.AccountInfoBean
import devicelist.callback.DeviceOperationCallback

class WechatAccountStateContinuation(
    private val loginSucceeded: Boolean,
    private val callback: DeviceOperationCallback,
    private val accountInfo: AccountInfoBean
) {

    fun invoke() {
        if (this.loginSucceeded) {
            this.callback.onSuccess(this.accountInfo.account)
            AccountManagerImpl.setLoginByWechat(this.accountInfo.account, true)
            CloudLoginContext.instance.setLoginInProgress(true)
            return
        }
        this.callback.onFailure(
            CloudLoginContext.instance.getLastErrorCode(),
            CloudLoginContext.instance.getErrorMessage()
        )
    }

}
