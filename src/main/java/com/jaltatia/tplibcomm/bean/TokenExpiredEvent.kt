/*
 * Immutable event object that holds just one integer error code.
 */
package com.jaltatia.tplibcomm.bean

data class TokenExpiredEvent(
    val errorCode: Int
)
