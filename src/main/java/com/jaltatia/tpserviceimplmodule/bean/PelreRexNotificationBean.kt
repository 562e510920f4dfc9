/*
 * Wraps one optional count that defaults to null.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class PelreRexNotificationBean(
    val count: Int? = null
)
