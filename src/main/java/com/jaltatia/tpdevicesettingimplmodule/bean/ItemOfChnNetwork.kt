/*
 * Immutable row of name, delay and loss text with a ChnNetworkLevel.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean

data class ItemOfChnNetwork(
    val name: String,
    val delay: String,
    val lost: String,
    val level: ChnNetworkLevel
)
