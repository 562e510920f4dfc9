/*
 * Holds a device's activation status and its optional response data, all nullable with defaults.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class
ActivateStatus(
    val deviceId: String? = "",
    val activateStatus: Int? = 0,
    val responseData: ActivateStatusResponseData? = null
)
