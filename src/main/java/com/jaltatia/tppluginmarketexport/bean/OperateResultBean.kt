/*
 * Two integer results, both defaulting to zero so callers may omit either.
 */
package com.jaltatia.tppluginmarketexport.bean

data class OperateResultBean(
    val errorCode: Int = 0,
    val waitTime: Int = 0
)
