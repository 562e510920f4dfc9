/*
 * Groups a refresh token with user, app type and terminal, all nullable.
 */
package com.jaltatia.tpnetworkutil.bean

data class RefreshTokenBean(
    val cloudUserName: String?,
    val appType: String?,
    val terminalUUID: String?,
    val refreshToken: String?
)
