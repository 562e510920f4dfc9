package com.jaltatia.tpplayimplement.ui.bean

/** Where a playback thumbnail's download stands. */
enum class TaskStatus {
    Init,
    Downloading,
    Success,
    Failed
}
