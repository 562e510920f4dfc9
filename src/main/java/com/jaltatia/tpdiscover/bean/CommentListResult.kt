/*
 * One page of comments returned together with a finalId.
 */
package com.jaltatia.tpdiscover.bean

import com.jaltatia.tpdiscover.entity.VideoComment

data class CommentListResult(
    val finalId: Int,
    val comments: List<VideoComment>
)
