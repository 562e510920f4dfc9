/*
 * Holds an optional poster URL and holiday flag, both null by default.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class CloudStoragePosterBean(
    val posterURL:String? = null,
    val isHoliday:Boolean? = null
)
