/*
 * Optional watched visitor id paired with an optional comment, both null by default.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class VisitNotifyList(
    val watchedVisitorId: String? = null,
    val comment: String? = null
)
