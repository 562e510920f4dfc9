/*
 * Holds the device ID and a local copy of upload file groups for one recorder's media upload
 * screen, and forwards actions to NVRMediaUploadManager keyed by that ID. Task status and the
 * current file are read from the manager on each access, while fileGroups is a snapshot that
 * loadFileGroups must refresh. Check marks live on the file objects, and the delete count counts
 * checked files that canBeDeleted.
 */
package app.devicelist2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadFileGroupInfo
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadFileInfo
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadTaskStatus
import com.jaltatia.filemanager.MultiMediaBean

class NvrMediaUploadViewModel : BaseViewModel2() {
    private val deleteCount = MutableLiveData<Int>()

    val deleteCountLiveData: LiveData<Int>
        get() = deleteCount

    /**
     * Must be set before other calls, since every manager call and status read uses it.
     */
    var deviceId: String = ""

    var fileGroups: MutableList<NVRMediaUploadFileGroupInfo> = mutableListOf()

    /**
     * Read fresh from the manager each time, so two reads can differ.
     */
    val taskStatus: NVRMediaUploadTaskStatus?
        get() = NVRMediaUploadManager.getTaskStatus(deviceId)

    val currentFileLiveData: LiveData<NVRMediaUploadFileInfo?>?
        get() = NVRMediaUploadManager.getFileLive(deviceId)

    fun addFile(file: NVRMediaUploadFileInfo) {
        NVRMediaUploadManager.updateFileInfo(deviceId, file)
    }

    fun deleteFile(file: NVRMediaUploadFileInfo? = null) {
        // Does nothing when no file is given; otherwise passes the file to the manager's addFile.
        file?.let { NVRMediaUploadManager.addFile(deviceId, it) }
    }

    fun retryFailedFiles() {
        NVRMediaUploadManager.updateFileInfo(deviceId, null)
    }

    fun clearFiles() {
        NVRMediaUploadManager.stopUpload(deviceId)
    }

    /**
     * Both counts flatten all groups; for example, groups of 2 and 3 files give a file count of 5.
     */
    fun getDeletableCount(): Int = fileGroups.flatMap { it.fileList }.count { it.canBeDeleted() }

    fun getFileCount(): Int = fileGroups.flatMap { it.fileList }.size

    fun retryTask() {
        NVRMediaUploadManager.loadFileList(deviceId)
    }

    fun startTaskIfReady() {
        // Acts only when the manager reports READY, then calls pauseUpload for this device.
        if (taskStatus == NVRMediaUploadTaskStatus.READY) {
            NVRMediaUploadManager.pauseUpload(deviceId)
        }
    }

    fun restartCompletedTask() {
        // Acts only when the status is COMPLETE, then clears the manager's upload state.
        if (taskStatus == NVRMediaUploadTaskStatus.COMPLETE) {
            NVRMediaUploadManager.clearUploadState(deviceId)
        }
    }

    fun loadFileGroups() {
        // Replaces the snapshot with a new mutable list; the delete count is not recomputed here,
        // so updateDeleteCount is needed for it to reflect the new groups.
        fileGroups = NVRMediaUploadManager.getFileGroups(deviceId).toMutableList()
    }

    fun toggleChecked(file: NVRMediaUploadFileInfo) {
        file.isChecked = !file.isChecked
        updateDeleteCount()
    }

    fun setAllChecked(selectAll: Boolean) {
        // Only deletable files change, so files that cannot be deleted keep their current check
        // mark.
        fileGroups.flatMap { it.fileList }
            .filter { it.canBeDeleted() }
            .forEach { it.isChecked = selectAll }
        updateDeleteCount()
    }

    fun updateDeleteCount() {
        // Example: 3 deletable files with 2 checked, plus 1 checked file that cannot be deleted,
        // gives 2.
        val count = fileGroups.flatMap { it.fileList }
            .count { it.canBeDeleted() && it.isChecked }
        deleteCount.value = count
    }

    fun addMedia(records: List<MultiMediaBean>) {
        NVRMediaUploadManager.setMediaList(deviceId, records)
    }

    // True when nothing is deletable or at least one deletable file is unchecked
    fun isAllDeletableChecked(): Boolean {
        val deletable = fileGroups.flatMap { it.fileList }.filter { it.canBeDeleted() }
        return deletable.isEmpty() || deletable.any { !it.isChecked }
    }

}
