/*
 * Pairs a uuid with a response and renders both as JSON text.
 */
package com.jaltatia.tppluginmarketexport.bean

data class PluginSucRespBean(
    val uuid : String,
    val response : String
){
    /**
     * The response is inserted unquoted, so it must already be JSON; uuid a with response {} gives
     * {"uuid":"a","response":{}}.
     */
    fun toJSString() : String = "{\"uuid\":\"$uuid\",\"response\":$response}"
}
