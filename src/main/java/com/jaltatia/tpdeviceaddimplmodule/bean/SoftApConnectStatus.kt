/*
 * Immutable pair of an error code and a status, compared by value.
 */
package com.jaltatia.tpdeviceaddimplmodule.bean

data class SoftApConnectStatus(val errorCode: Int, val status: Int)
