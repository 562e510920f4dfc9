/*
 * Bundles an optional deviceId with UserManagementGet requestData; both default to null.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean.protocolbean

data class RequestPassThrough(
    val deviceId: String? = null,
    val requestData: UserManagementGet? = null,
)
