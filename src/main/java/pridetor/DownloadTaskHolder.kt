/*
 * Pairs a task's record view model with its playback view model.
 */
package pridetor

import app.res.BaseThumbDownloadViewModel

interface DownloadTaskHolder {
    val taskRecord: BaseThumbDownloadViewModel
    val taskInfo: CloudStoragePlaybackViewModel
}
