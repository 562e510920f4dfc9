/*
 * Internal wrapper whose responseData, an UnbindDeviceWakeupStatusResponseData, is nullable and
 * defaults to null.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

internal data class UnbindDeviceWakeupStatusResponse(val responseData: UnbindDeviceWakeupStatusResponseData? = null)
