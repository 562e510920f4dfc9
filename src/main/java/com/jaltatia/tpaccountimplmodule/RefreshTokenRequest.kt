/*
 * Asks the shared CloudLoginContext to refresh one account's tokens, passing that account's own
 * refreshToken, and returns the call's Boolean result.
 */
package com.jaltatia.tpaccountimplmodule

import com.jaltatia.tpaccountimplmodule.bean.AccountInfoBean

private class RefreshTokenRequest(
    private val accountInfoBean: AccountInfoBean
) {
    suspend fun run(): Boolean {
        return CloudLoginContext.reqRefreshTokenStatic(
            CloudLoginContext.instance,
            accountInfoBean,
            accountInfoBean.refreshToken
        )
    }
}
