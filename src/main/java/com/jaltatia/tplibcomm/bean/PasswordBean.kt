/*
 * Wraps an optional uPassword string, which is null unless given.
 */
package com.jaltatia.tplibcomm.bean

data class PasswordBean(
    val uPassword : String? = null
)
