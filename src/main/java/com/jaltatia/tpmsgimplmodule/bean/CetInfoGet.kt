/*
 * Carries a single optional name, defaulting to null, for the CetGet payload.
 */
package com.jaltatia.tpmsgimplmodule.bean

data class CetInfoGet(
    val name: String? = null
)
