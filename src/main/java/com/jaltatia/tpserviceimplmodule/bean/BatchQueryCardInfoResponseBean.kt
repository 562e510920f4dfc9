/*
 * Wraps a nullable list of per-device card detail results.
 */
package com.jaltatia.tpserviceimplmodule.bean

data class BatchQueryCardInfoResponseBean (
    val resultList: ArrayList<BatchQueryCardInfoDetailBean>?
)
