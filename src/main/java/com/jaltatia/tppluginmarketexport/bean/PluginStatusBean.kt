/*
 * Carries an error code, a progress value and an optional plugin id, defaulting to zero or null.
 */
package com.jaltatia.tppluginmarketexport.bean

data class PluginStatusBean(
    val errorCode : Int = 0 ,
    val progress : Int = 0,
    val pluginId: String? = null
)
