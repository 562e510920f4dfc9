/*
 * Holds one support flag, which stays false when no value is given.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class GetDevDetSupportResponse(
    val isSupport: Boolean = false,
)
