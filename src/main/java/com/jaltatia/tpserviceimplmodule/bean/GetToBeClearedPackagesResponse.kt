/*
 * Every field is nullable, so readers must handle a missing timestamp, total or list.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class GetToBeClearedPackagesResponse(
    val serverTimestamp: Long?,
    val total: Int?,
    val packagesList: ArrayList<ToBeClearedPackages>?,
)
