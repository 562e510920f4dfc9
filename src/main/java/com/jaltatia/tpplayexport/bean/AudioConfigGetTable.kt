/*
 * Names list for a get request; with no SerializedName, Gson uses the key name.
 */
package com.jaltatia.tpplayexport.bean

data class AudioConfigGetTable(
    val name: List<String>? = null
)
