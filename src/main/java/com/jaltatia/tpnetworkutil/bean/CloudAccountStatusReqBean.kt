/*
 * Immutable single-field value that wraps the cloudUserName for an account status request.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudAccountStatusReqBean(
    val cloudUserName: String
)
