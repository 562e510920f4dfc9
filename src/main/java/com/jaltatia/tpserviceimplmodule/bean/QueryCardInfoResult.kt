/*
 * Pairs a nullable device category with a list of card details that is null by default.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class QueryCardInfoResult constructor(
    val deviceCategory: Int?,
    val cardDetailList: ArrayList<QueryCardInfoBean>? = null
)
