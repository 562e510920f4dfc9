/*
 * Converts upload status between the per-file enum and the list-level enum.
 */
package com.jaltatia.devmanager.ui.bean

fun NVRMediaUploadListStatus.toFileStatus(): NVRMediaUploadFileStatus {
    return when (this) {
        // A list that is still uploading marks each of its files as WAITING rather than UPLOADING.
        NVRMediaUploadListStatus.UPLOADING -> NVRMediaUploadFileStatus.WAITING
        NVRMediaUploadListStatus.UPLOADED -> NVRMediaUploadFileStatus.UPLOADED
        NVRMediaUploadListStatus.FAILED -> NVRMediaUploadFileStatus.FAILED
    }
}

fun NVRMediaUploadFileStatus.toListStatus(): NVRMediaUploadListStatus {
    return when (this) {
        // Both active file states collapse to the list's UPLOADING. A file sent from UPLOADING to
        // the list enum and back therefore ends up as WAITING.
        NVRMediaUploadFileStatus.UPLOADING, NVRMediaUploadFileStatus.WAITING -> NVRMediaUploadListStatus.UPLOADING
        NVRMediaUploadFileStatus.UPLOADED -> NVRMediaUploadListStatus.UPLOADED
        NVRMediaUploadFileStatus.FAILED -> NVRMediaUploadListStatus.FAILED
    }
}
