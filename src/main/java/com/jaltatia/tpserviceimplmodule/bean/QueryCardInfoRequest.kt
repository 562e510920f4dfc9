/*
 * Carries the single device id for a card-info query.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class QueryCardInfoRequest constructor(
    val deviceId: String
)
