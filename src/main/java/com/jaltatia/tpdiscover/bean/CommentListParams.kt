/*
 * Query for one page of comments on targetId, capped at limit.
 */
package com.jaltatia.tpdiscover.bean

data class CommentListParams(
    val targetId: Int?,
    val id: Int? = null,
    val limit: Int
)
