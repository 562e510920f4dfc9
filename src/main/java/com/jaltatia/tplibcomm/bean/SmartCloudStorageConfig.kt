/*
 * Carries an optional pick index, which is null by default when unset.
 */
package com.jaltatia.tplibcomm.bean

data class SmartCloudStorageConfig(
    val pickIndex: Int? = null
)
