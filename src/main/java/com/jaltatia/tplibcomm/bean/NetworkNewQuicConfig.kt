/*
 * Holds an optional useNewQuic value, which is null when absent.
 */
package com.jaltatia.tplibcomm.bean

data class NetworkNewQuicConfig(
    val useNewQuic: Int? = null
)
