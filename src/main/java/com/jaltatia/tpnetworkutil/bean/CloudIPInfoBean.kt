/*
 * Pairs an ip string with a location string, both non-null.
 */
package com.jaltatia.tpnetworkutil.bean

data class CloudIPInfoBean(
    val ip: String,
val location: String)
