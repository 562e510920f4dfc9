package com.jaltatia.devmanager.ui.bean

/**
 * Lifecycle of an upload task: ready, then running, then complete.
 */
enum class NVRMediaUploadTaskStatus {
    READY,
    RUNNING,
    COMPLETE
}
