/*
 * Tracks a batch of local media files being uploaded one at a time to a device channel, grouping
 * them into uploading, uploaded and failed lists and exposing progress through LiveData.
 * enqueueMedia fills the uploading group and resumeUpload starts the chain: each upload's callback
 * moves the file to its result group, checks for overall completion and then starts the next
 * waiting file. All group and LiveData changes from upload callbacks are posted to a main-thread
 * coroutine scope. When every file is finished, the counts and file list are saved to preferences
 * keyed by device.
 */
package app.devicelist2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.melsaro.ipc.R.string as ResourceIds

import com.jaltatia.devmanager.ui.bean.NVRMediaUploadFileGroupInfo
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadFileInfo
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadFileStatus
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadListStatus
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadTaskStatus
import com.jaltatia.devmanager.ui.bean.toFileStatus
import com.jaltatia.devmanager.ui.bean.toListStatus
import com.jaltatia.filemanager.MultiMediaBean
import com.jaltatia.filemanager.TPFileUtils
import com.jaltatia.gson.TPGson
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpnetworkutil.TPNetworkContext

import java.io.File

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class NVRMediaUploadTask(
    private val deviceID: String,
    private val channel: Int,
    private val maxNameBytes: Int,
) {
    // 按上传列表状态分组的文件
    val fileGroups = mutableListOf<NVRMediaUploadFileGroupInfo>()
    /**
     * Starts as COMPLETE when the manager already holds a saved upload state for this device, so
     * resumeUpload does nothing until retryUpload or reset returns it to READY.
     */
    var taskStatus: NVRMediaUploadTaskStatus =
        if (NVRMediaUploadManager.hasUploadState(deviceID)) NVRMediaUploadTaskStatus.COMPLETE
        else NVRMediaUploadTaskStatus.READY
        private set

    // 当前在上传的文件，用于更新进度
    private val fileLiveData = MutableLiveData<NVRMediaUploadFileInfo?>()
    /**
     * Upload callbacks launch into this scope so the group lists and LiveData values are changed
     * on the main thread, as LiveData.value requires.
     */
    private val scope = MainScope()
    private var job: Job? = null
    /**
     * Id of the upload now in flight; -1 means none, which makes cancelDownload skip the cancel
     * call and makes stale callbacks fail the id check.
     */
    private var downloadId: Long = -1L
    private val uploadingCount = MutableLiveData<Int>()

    val uploadingCountLiveData: LiveData<Int>
        get() = uploadingCount

    val currentFile: LiveData<NVRMediaUploadFileInfo?>
        get() = fileLiveData

    /**
     * Keeps whole characters while their UTF-8 byte total fits; for "héllo" with maxBytes 3, 'h'
     * adds 1 and 'é' adds 2, then 'l' would reach 4, so the result is "hé".
     */
    private fun truncateUtf8(s: String, maxBytes: Int): String {
        val builder = StringBuilder()
        var totalBytes = 0

        for (char in s) {
            val charBytes = char.toString().toByteArray(Charsets.UTF_8)
            if (totalBytes + charBytes.size > maxBytes) break
            builder.append(char)
            totalBytes += charBytes.size
        }

        return builder.toString()
    }

    /**
     * Only the part before the first dot is limited and the suffix is kept whole, so the result
     * can exceed maxNameBytes; with a limit of 4, "abcdef.tar.gz" becomes "abcd.tar.gz". A name
     * with no dot is cut as a whole.
     */
    private fun truncateFileName(original: String): String {
        val dotIndex = original.indexOf('.')
        if (dotIndex == -1) {
            return truncateUtf8(original, maxNameBytes)
        }
        val namePart = original.substring(0, dotIndex)
        val suffix = original.substring(dotIndex) // including the dot
        val nameBytes = namePart.toByteArray(Charsets.UTF_8)
        if (nameBytes.size <= maxNameBytes) {
            return original
        }
        val truncatedName = truncateUtf8(namePart, maxNameBytes)
        return truncatedName + suffix
    }

    /**
     * Three codes map to app string resources; any other code takes its text from
     * TPNetworkContext.
     */
    private fun getErrorMessage(errCode: Int): String {
        return when (errCode) {
            -600702 -> BaseApplication.BASEINSTANCE.getString(ResourceIds.mediaUploadTimeout)
            -52450 -> BaseApplication.BASEINSTANCE.getString(ResourceIds.mediaUploadFailed)
            -52402 -> BaseApplication.BASEINSTANCE.getString(ResourceIds.mediaUploadCharacterError)
            else -> TPNetworkContext.getErrorMessage(errCode)
        }
    }

    private fun findGroup(status: NVRMediaUploadListStatus): NVRMediaUploadFileGroupInfo? {
        return fileGroups.find { it.listStatus == status }
    }

    /**
     * Returns null unless the task is RUNNING. A missing or empty uploading group marks the task
     * COMPLETE; a non-empty group with no WAITING file returns null without changing the status.
     */
    private fun nextWaitingFile(): NVRMediaUploadFileInfo? {
        if (taskStatus != NVRMediaUploadTaskStatus.RUNNING) {
            return null
        }
        val list = fileGroups.find {
            it.listStatus == NVRMediaUploadListStatus.UPLOADING
        }?.fileList ?: mutableListOf()

        if (list.isEmpty()) {
            taskStatus = NVRMediaUploadTaskStatus.COMPLETE
            return null
        }

        return list.find { it.status == NVRMediaUploadFileStatus.WAITING }
    }

    /**
     * Replaces all groups with a single uploading group, so any earlier uploaded or failed entries
     * are dropped.
     */
    fun enqueueMedia(mediaList: List<MultiMediaBean>) {
        val list = mediaList.map { media ->
            NVRMediaUploadFileInfo(media, status = NVRMediaUploadFileStatus.WAITING)
        }.toMutableList()

        fileGroups.clear()
        fileGroups.add(NVRMediaUploadFileGroupInfo(NVRMediaUploadListStatus.UPLOADING, list))
        refreshUploadingCount()
    }

    /**
     * Does nothing if the file's current status has no matching group. The target group is created
     * when absent and inserted so the order stays uploading, uploaded, failed.
     */
    private fun moveFileToStatus(fileInfo: NVRMediaUploadFileInfo, status: NVRMediaUploadListStatus) {
        val fromGroup = findGroup(fileInfo.status.toListStatus()) ?: return
        val toGroup = findGroup(status)
            ?: NVRMediaUploadFileGroupInfo(status, mutableListOf())

        // 新分组按顺序插入：上传中、已上传、失败
        if (!fileGroups.contains(toGroup)) {
            when (toGroup.listStatus) {
                NVRMediaUploadListStatus.UPLOADING -> fileGroups.add(0, toGroup)
                // UPLOADED goes after the uploading group when one exists, otherwise to the front,
                // which is ahead of a failed group if that is the only one.
                NVRMediaUploadListStatus.UPLOADED -> {
                    findGroup(NVRMediaUploadListStatus.UPLOADING)?.let {
                        fileGroups.add(1, toGroup)
                    } ?: fileGroups.add(0, toGroup)
                }
                NVRMediaUploadListStatus.FAILED -> fileGroups.add(toGroup)
                else -> {}
            }
        }

        // The file is added to the target before it leaves the source, and removeEmptyGroups then
        // drops the source if it is now empty.
        fileInfo.status = status.toFileStatus()
        toGroup.fileList.add(fileInfo)
        fromGroup.fileList.remove(fileInfo)

        removeEmptyGroups()
    }

    private fun uploadSingleFile(fileInfo: NVRMediaUploadFileInfo) {
        // Runs after each upload ends, whatever the result; it starts the next waiting file, so
        // files upload one after another through these callbacks.
        val statusCallback = { toStatus: NVRMediaUploadListStatus ->
            moveFileToStatus(fileInfo, toStatus)
            checkUploadCompletion(fileInfo)
            refreshUploadingCount()
            nextWaitingFile()?.let { uploadSingleFile(it) }
        }

        val path = fileInfo.media?.path
        val md5 = if (path != null && TPFileUtils.fileIsExists(path)) TPFileUtils.getFileMD5(File(path)) else null

        // A missing path or file gives no MD5; the failure is posted through the scope so the
        // chain still moves to the next file.
        if (md5 == null) {
            job = scope.launch {
                fileInfo.errorName =
                    BaseApplication.BASEINSTANCE.getString(ResourceIds.mediaUploadFileNotExist)
                statusCallback(NVRMediaUploadListStatus.FAILED)
            }
            return
        }

        val originFileName = fileInfo.media!!.name
        // A non-positive maxNameBytes turns truncation off.
        val fileName = if (maxNameBytes > 0) {
            truncateFileName(originFileName)
        } else {
            originFileName
        }
        downloadId = TPDownloadManager.uploadDeviceMediaByMd5(
            deviceID,
            -1,
            channel,
            path!!,
            md5,
            fileName,
            fileInfo.media!!.size.toInt(),
            object : DownloadCallbackWithID {
                override fun onCallback(
                    state: Int,
                    message: Int,
                    process: Long,
                    currentPath: String,
                    downloadId: Long
                ) {
                    // Ignores callbacks whose id differs from the current upload, such as ones
                    // arriving after reset set the id to -1.
                    if (downloadId != this@NVRMediaUploadTask.downloadId) {
                        return
                    }
                    // Each callback replaces job, so reset only cancels the most recently launched
                    // one.
                    job = scope.launch {
                        when (state) {
                            // 上传进度
                            2 -> {
                                // Progress clears any earlier error text and republishes the same
                                // file object so observers redraw its uploaded size.
                                fileInfo.status = NVRMediaUploadFileStatus.UPLOADING
                                fileInfo.uploadedSize = process
                                fileInfo.errorName = ""
                                fileLiveData.value = fileInfo
                            }
                            // 上传成功
                            5 -> {
                                // On success the uploaded size is set to the full media size
                                // before the file moves to the uploaded group.
                                fileInfo.uploadedSize = fileInfo.media!!.size
                                statusCallback(NVRMediaUploadListStatus.UPLOADED)
                            }
                            // 上传失败
                            6 -> {
                                fileInfo.errorName = getErrorMessage(message)
                                statusCallback(NVRMediaUploadListStatus.FAILED)
                            }
                        }
                    }
                }
            })
    }

    private fun refreshUploadingCount() {
        // Counts files still in the uploading group, 0 when that group is absent.
        uploadingCount.value = findGroup(NVRMediaUploadListStatus.UPLOADING)?.childCount ?: 0
    }

    /**
     * Only a READY task starts; calls while RUNNING or COMPLETE return at once, so a second upload
     * chain is not started.
     */
    fun resumeUpload() {
        if (taskStatus != NVRMediaUploadTaskStatus.READY) {
            return
        }
        taskStatus = NVRMediaUploadTaskStatus.RUNNING
        refreshUploadingCount()
        nextWaitingFile()?.let { uploadSingleFile(it) }
    }

    fun removeFile(fileInfo: NVRMediaUploadFileInfo) {
        val group = findGroup(fileInfo.status.toListStatus()) ?: return
        group.fileList.remove(fileInfo)
        removeEmptyGroups()
        refreshUploadingCount()
    }

    fun removeCheckedFiles() {
        // Each group's list is rebuilt in place, keeping files that are unchecked or cannot be
        // deleted.
        fileGroups.forEach { group ->
            val list = group.fileList.filter {
                !(it.isChecked && it.canBeDeleted())
            }.toMutableList()
            group.fileList.run {
                clear()
                addAll(list)
            }
        }

        removeEmptyGroups()
        refreshUploadingCount()
    }

    fun removeEmptyGroups() {
        fileGroups.removeAll { it.fileList.isEmpty() }
    }

    /**
     * All groups are flattened into one JSON list; the keys are scoped to this device and apply()
     * writes them without blocking.
     */
    fun saveUploadState() {
        val list = mutableListOf<NVRMediaUploadFileInfo>().apply {
            fileGroups.forEach {
                addAll(it.fileList)
            }
        }
        val fileListJson = TPGson.toJson(list)
        val successCount =
            findGroup(NVRMediaUploadListStatus.UPLOADED)?.childCount ?: 0
        val failCount =
            findGroup(NVRMediaUploadListStatus.FAILED)?.childCount ?: 0
        NVRMediaUploadManager.editor.run {
            putString(getPrefKey("UploadFileList"), fileListJson)
            putLong(getPrefKey("UploadCompleteTime"), System.currentTimeMillis())
            putInt(getPrefKey("UploadSuccessCount"), successCount)
            putInt(getPrefKey("UploadFailCount"), failCount)
            apply()
        }
    }

    /**
     * Publishes the finished file, then tests every file in every group; with no files left at
     * all, all() is true and the task completes.
     */
    private fun checkUploadCompletion(uploadFileInfo: NVRMediaUploadFileInfo) {
        fileLiveData.value = uploadFileInfo
        val isCompleted = mutableListOf<NVRMediaUploadFileInfo>().apply {
            fileGroups.forEach {
                addAll(it.fileList)
            }
        }.all {
            it.isUploadFinished()
        }
        if (isCompleted) {
            taskStatus = NVRMediaUploadTaskStatus.COMPLETE
            fileLiveData.value = null
            // Clearing the id before saving makes a later cancelDownload a no-op for the finished
            // batch.
            downloadId = -1
            saveUploadState()
        }
    }

    fun reset() {
        // cancelDownload reads downloadId, so it must run before the id is set back to -1.
        cancelDownload()
        job?.cancel()
        job = null
        fileGroups.clear()
        taskStatus = NVRMediaUploadTaskStatus.READY
        fileLiveData.value = null
        downloadId = -1
        uploadingCount.value = 0
    }

    /**
     * A null argument retries every failed file; the failed list is copied first because
     * moveFileToStatus removes items from it while the loop runs.
     */
    fun retryUpload(fileInfo: NVRMediaUploadFileInfo?) {
        // Move file to uploading group and resume upload
        val fileInfoList: List<NVRMediaUploadFileInfo>? = fileInfo?.let {
            mutableListOf(it)
        } ?: findGroup(NVRMediaUploadListStatus.FAILED)?.fileList?.toMutableList()
        fileInfoList?.forEach { item ->
            if (!item.isFileNotExist()) {
                item.uploadedSize = 0
                item.errorName = ""
                moveFileToStatus(item, NVRMediaUploadListStatus.UPLOADING)
            }
        }
        refreshUploadingCount()
        // Only a COMPLETE task is restarted here, by going back to READY so resumeUpload passes
        // its check.
        if (taskStatus == NVRMediaUploadTaskStatus.COMPLETE) {
            taskStatus = NVRMediaUploadTaskStatus.READY
            resumeUpload()
        }
    }

    fun cancelDownload() {
        if (downloadId >= 0) {
            TPDownloadManager.cancelUploadDeviceRequest(deviceID, -1, channel, downloadId)
        }
    }

    /**
     * Preference keys are built by the manager from the key and this device's ID, so each device
     * keeps separate saved state.
     */
    private fun getPrefKey(key: String): String {
        return NVRMediaUploadManager.buildKey(key, deviceID)
    }

    companion object {
        private val TAG = NVRMediaUploadTask::class.java.simpleName
    }
}
