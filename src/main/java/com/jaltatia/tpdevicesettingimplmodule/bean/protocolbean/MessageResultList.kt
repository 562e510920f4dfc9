/*
 * Groups CloudMessageBean results into a success list and a failure list, neither nullable.
 */
package com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean

data class MessageResultList(
    val successList: List<CloudMessageBean>,
    val failList: List<CloudMessageBean>
)
