/*
 * Holds three nullable strings, dir, id and name; any of them may be null.
 */
package com.jaltatia.tpplayimplement.ui.bean

data class DevRingtoneBean(
    val dir: String?,
    val id: String?,
    val name: String?,
)
