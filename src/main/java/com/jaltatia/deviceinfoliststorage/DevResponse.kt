/*
 * Pairs an integer error code with string data, both defaulted.
 */
package com.jaltatia.deviceinfoliststorage

data class DevResponse(
    val error: Int = 0,
    val data: String = ""
)
