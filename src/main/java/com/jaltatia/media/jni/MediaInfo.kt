/*
 * Pairs data and program ids with a render handle for synchronized playback.
 */
package com.jaltatia.media.jni

data class MediaInfo(val dataId: Int, val programId: Int, val renderHandle: Long)
