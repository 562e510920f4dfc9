/*
 * Pairs a uuid string with an ErrorCode whose integer comes from JSON error_code.
 */
package com.jaltatia.tppluginmarketexport.bean

data class PluginErrRespBean(
    val uuid: String,
    val response: ErrorCode
)
