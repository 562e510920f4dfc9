package com.jaltatia.filelistplaybackimpl.bean

/**
 * 设定看护名单返回成功实体类
 */
data class AddWatchedVisitorsResponse(
    val maxWatchedNum: Int? = null,
    val addResultList: ArrayList<WatchedResult>? = null
)
