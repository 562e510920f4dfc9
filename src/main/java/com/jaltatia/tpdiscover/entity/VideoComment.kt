package com.jaltatia.tpdiscover.entity

/** A comment on a video or article, with the reply to it if there is one; time in ms. */
data class VideoComment(
    val id: Int = 0,
    val cloudUserName: String = "",
    val content: String = "",
    val time: Long = 0,
    val reply: Reply? = null
) {
    data class Reply(
        val authorName: String = "",
        val content: String = ""
    )
}
