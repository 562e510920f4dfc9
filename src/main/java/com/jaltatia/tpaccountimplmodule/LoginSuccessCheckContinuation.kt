/*
 * Chooses a login route and returns whether it succeeded. An empty account uses the stored cloud
 * session, a non-empty password uses account/password login, and otherwise a stored refresh token
 * is tried when useStoredToken is set.
 */
package com.jaltatia.tpaccountimplmodule

class LoginSuccessCheckContinuation(
    private val account: String,
    private val password: String,
    private val extra: String,
    private val useStoredToken: Boolean
) {

    @Suppress("NAME_SHADOWING")
    suspend operator fun invoke(): Boolean {
        val account = this.account
        val password = this.password
        val extra = this.extra
        val useStoredToken = this.useStoredToken

        var loginResult: Boolean? = null

        if (account.isEmpty()) {
            loginResult = CloudLoginContext.instance.cloudReqLogin()
        } else if (password.isNotEmpty()) {
            loginResult = CloudLoginContext.instance.reqLogin(account, password, extra)
        } else if (useStoredToken) {
            // Only the first stored entry whose account equals the given one is used.
            val currentAccount = CloudLoginContext.instance
                .getAccountList(CloudLoginContext.instance.nativeHandle, -1)
                .firstOrNull { it.account == account }

            val refreshToken = currentAccount?.refreshToken
            if (currentAccount != null && refreshToken != null && refreshToken.isNotEmpty()) {
                loginResult = CloudLoginContext.instance
                    .reqRefreshTokenInternal(currentAccount, refreshToken)
            }
        }

        // loginResult stays null when useStoredToken is false or no matching account has a
        // non-empty refresh token; the code then falls back to reqLogin with the empty password.
        if (loginResult == null) {
            loginResult = CloudLoginContext.instance.reqLogin(account, password, extra)
        }

        return loginResult
    }

}
