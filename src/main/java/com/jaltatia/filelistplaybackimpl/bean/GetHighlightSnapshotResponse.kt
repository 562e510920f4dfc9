/*
 * Snapshot reply: live URL, snapshot URL and encryption key, all strings.
 */
package com.jaltatia.filelistplaybackimpl.bean

data class GetHighlightSnapshotResponse(
    val liveUrl: String,
    val snapshotUrl: String,
    val encryptionKey: String,
)
