/*
 * Carries a nullable integer status, defaulting to null, nested under "wakeup_status" by
 * UnbindDeviceWakeupStatusLowPower.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class UnbindDeviceWakeupStatusBean(val status: Int? = null)
