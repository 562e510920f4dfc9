package com.jaltatia.filelistplaybackimpl.bean

import i5.c_2

/**
 * Middle layer of the delete request, holding the request fields.
 */
data class FaceWatchedDeleteBean(
    @c_2("delete")
    val faceDeleteBean: FaceWatchedDeleteReqBean
)
