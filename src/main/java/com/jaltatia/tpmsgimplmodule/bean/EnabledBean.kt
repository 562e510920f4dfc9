/*
 * Holds the enabled value as a nullable string rather than a Boolean.
 */
package com.jaltatia.tpmsgimplmodule.bean

data class EnabledBean(
    val enabled: String? = null
)
