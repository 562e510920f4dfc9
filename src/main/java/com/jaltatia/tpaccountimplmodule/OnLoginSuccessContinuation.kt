/*
 * Applies a successful login: it sets the current account with the flag and then finishes the
 * login for the same account info, in that order.
 */
package com.jaltatia.tpaccountimplmodule

import com.jaltatia.tpaccountimplmodule.bean.AccountInfoBean

class OnLoginSuccessContinuation(
    private val accountInfo: AccountInfoBean,
    private val flagEnabled: Boolean
) {

    operator fun invoke() {
        CloudLoginContext.instance.setCurrentAccountStatic(this.accountInfo, this.flagEnabled)
        CloudLoginContext.instance.finishLoginStatic(this.accountInfo)
    }

}
