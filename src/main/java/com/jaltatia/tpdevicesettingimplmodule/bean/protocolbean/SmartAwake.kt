/*
 * Wraps a nullable enable flag kept as a string, keyed enable.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class SmartAwake(
    val enable: String?
)
