/*
 * Parses a WeChat login response. If an account is parsed, a biz-token login is launched on the IO
 * dispatcher in the given scope. If parsing returns null, the last error from CloudLoginContext is
 * reported at once.
 */
package com.jaltatia.tpaccountimplmodule

import devicelist.callback.DeviceOperationCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WechatLoginResponseHandler(
    private val callback: DeviceOperationCallback, private val scope: CoroutineScope
) : Function1<Pair<Int, String?>, Unit> {

    override fun invoke(resp: Pair<Int, String?>) {
        val accountInfo = CloudLoginContext.instance.parseWechatLoginResult(resp)
        if (accountInfo != null) {
            this.scope.launch(Dispatchers.IO) {
                WechatLoginResultContinuation(accountInfo, this@WechatLoginResponseHandler.callback).invoke()
            }
            // In this branch the callback is answered later by the launched coroutine, not by this
            // call.
            return
        }
        this.callback.onFailure(
            CloudLoginContext.instance.getLastErrorCode(),
            CloudLoginContext.instance.getErrorMessage()
        )
    }

}
