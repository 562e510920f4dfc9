/*
 * Pairs a request uuid with a parameter of any type.
 */
package com.jaltatia.tppluginmarketexport.bean

data class PluginReqBean(
    val uuid: String,

    val param : Any,
)
