/*
 * Pairs a face id with whether that face is followed.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class MergedFace constructor(
    val faceId: String,
    val followed: Boolean
)
