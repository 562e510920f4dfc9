/*
 * Three states for a whole upload list, without a waiting state.
 */
package com.jaltatia.devmanager.ui.bean

enum class NVRMediaUploadListStatus {
    UPLOADING,
    UPLOADED,
    FAILED
}
