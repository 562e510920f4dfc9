/*
 * Holds total and used storage as Long values, both defaulting to zero.
 */
package com.jaltatia.tppluginmarketexport.bean

data class PluginStorageBean(
    val total : Long = 0,
    val used : Long = 0
)
