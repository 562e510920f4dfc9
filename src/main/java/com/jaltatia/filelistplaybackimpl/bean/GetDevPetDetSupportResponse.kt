/*
 * Holds one boolean isSupport flag, which is false when not supplied.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetDevPetDetSupportResponse(
    val isSupport: Boolean = false
)
