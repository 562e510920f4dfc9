/*
 * Performs the biz-token login for a WeChat account, then switches to Main so that
 * WechatAccountStateContinuation, and the callback it calls, runs on the main thread.
 */
package com.jaltatia.tpaccountimplmodule

import com.jaltatia.tpaccountimplmodule.bean.AccountInfoBean
import devicelist.callback.DeviceOperationCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WechatLoginResultContinuation(
    private val accountInfo: AccountInfoBean, private val callback: DeviceOperationCallback
) {

    @Suppress("NAME_SHADOWING")
    suspend operator fun invoke() {
        val accountInfo = this.accountInfo
        val callback = this.callback

        // No dispatcher switch happens here; WechatLoginResponseHandler launches this continuation
        // on IO, so the blocking request stays off the main thread.
        val loginSuccess =
            CloudLoginContext.instance.reqBizTokenLogin(false, accountInfo)
        withContext(Dispatchers.Main) {
            WechatAccountStateContinuation(loginSuccess, callback, accountInfo).invoke()
        }
    }

}
