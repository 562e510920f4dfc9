/*
 * Describes a package's identifier, state, origin, end and clear timestamps, all nullable.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class ToBeClearedPackages(val pkgId: Long?, val state: String?, val origin: String?, val endTimestamp: Long?, val clearTimestamp: Long?)
