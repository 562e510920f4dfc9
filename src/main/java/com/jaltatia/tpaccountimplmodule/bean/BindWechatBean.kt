/*
 * Immutable pair of a code and unionId; either may be null.
 */
package com.jaltatia.tpaccountimplmodule.bean

internal data class BindWechatBean (
    val code: String? = null,
    val unionId: String? = null
)
