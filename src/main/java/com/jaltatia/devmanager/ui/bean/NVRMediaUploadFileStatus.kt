/*
 * Per-file upload states that canBeDeleted and isUploadFinished branch on.
 */
package com.jaltatia.devmanager.ui.bean

enum class NVRMediaUploadFileStatus {
    UPLOADING,
    WAITING,
    UPLOADED,
    FAILED
}
