/*
 * Carries one connection status code, which is null when the value is missing.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class ConnectStatus(val status: Int? = null)
