/*
 * Error callback that logs a fixed token-refresh failure message under the login log tag; the
 * Throwable is not logged.
 */
package com.jaltatia.tpaccountimplmodule

import com.jaltatia.log.TPLog

internal object FifteenDayRefreshLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        TPLog.e(
            CloudLoginContext.getLogTag(),
            "more than 15 days to refresh token fail"
        )
    }
}
