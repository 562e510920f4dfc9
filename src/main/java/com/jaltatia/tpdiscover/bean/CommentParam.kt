/*
 * Comment fields: type, token, masterId and the comment text.
 */
package com.jaltatia.tpdiscover.bean

data class CommentParam(
    val type: String,
    val token: String,
    val masterId: Int,
    val comment: String
)
