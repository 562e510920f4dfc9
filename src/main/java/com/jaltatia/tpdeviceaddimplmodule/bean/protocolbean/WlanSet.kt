/*
 * Request body extending Method("set") that wraps a nullable Wlan value.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class WlanSet(val wlan: Wlan?): Method("set")
