package com.jaltatia.tpnetworkutil

/**
 * Told by TPNetworkContext when the cloud answers that the account's token has expired or is no
 * longer valid (the application's AppStateListener is one).
 */
interface TokenExpiredHandler {
    fun onTokenExpired()
}
