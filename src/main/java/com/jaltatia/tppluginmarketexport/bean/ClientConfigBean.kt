/*
 * Immutable holder for five string settings; as a data class it compares and copies by value.
 */
package com.jaltatia.tppluginmarketexport.bean

data class ClientConfigBean(val clientType: String,
                            val deviceId: String,
                            val token: String,
                            val pluginPath: String,
                            val pluginType: String)
