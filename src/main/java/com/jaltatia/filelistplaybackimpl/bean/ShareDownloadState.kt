package com.jaltatia.filelistplaybackimpl.bean

/**
 * Steps of downloading one cloud clip to share it: the clip is downloaded, converted to MP4 and
 * saved, then handed to the share sheet at FINISHED. The *_ERROR states name the step that failed.
 */
enum class ShareDownloadState {
    STARTED,
    DOWNLOADING,
    CONVERTING,
    FINISHED,
    SAVE_ERROR,
    DOWNLOAD_ERROR,
    CONVERT_ERROR,
    FAILED,
}
