/*
 * Keeps one NVRMediaUploadTask per device ID in a process-wide map and forwards per-device queries
 * and actions to it. Saved upload state lives in private SharedPreferences under keys built from a
 * name, the account ID and the device ID. createTask must run first; calls that go through a task
 * do nothing or return null or an empty list when none exists. clearUploadState and
 * resetRunningTasks wipe saved keys and in-memory tasks.
 */
package app.devicelist2

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import com.google.gson.reflect.TypeToken
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadFileGroupInfo
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadFileInfo
import com.jaltatia.devmanager.ui.bean.NVRMediaUploadTaskStatus
import com.jaltatia.devmanager.ui.bean.toListStatus
import com.jaltatia.filemanager.MultiMediaBean
import com.jaltatia.gson.TPGson
import com.jaltatia.tplibcomm.app.BaseApplication
import devicelist.ServiceLocator

object NVRMediaUploadManager {

    private val TAG = NVRMediaUploadManager::class.java.simpleName

    private const val PREF_UPLOAD_FILE_LIST = "UploadFileList"
    private const val PREF_UPLOAD_COMPLETE_TIME = "UploadCompleteTime"
    private const val PREF_UPLOAD_SUCCESS_COUNT = "UploadSuccessCount"
    private const val PREF_UPLOAD_FAIL_COUNT = "UploadFailCount"

    /**
     * Keyed by device ID; holds at most one task per device, since createTask never replaces an
     * entry.
     */
    private val uploadTasks = mutableMapOf<String, NVRMediaUploadTask>()

    private val prefs: SharedPreferences by lazy {
        BaseApplication.instance.baseContext.getSharedPreferences(TAG, Context.MODE_PRIVATE)
    }

    val editor: SharedPreferences.Editor by lazy { prefs.edit() }

    /**
     * Repeat calls keep the existing task and ignore the new channel and file name limit.
     */
    fun createTask(deviceId: String, channelId: Int, maxNameBytes: Int) {
        if (!uploadTasks.containsKey(deviceId)) {
            uploadTasks[deviceId] = NVRMediaUploadTask(deviceId, channelId, maxNameBytes)
        }
    }

    fun setMediaList(deviceId: String, files: List<MultiMediaBean>) {
        uploadTasks[deviceId]?.enqueueMedia(files)
    }

    fun getTaskStatus(deviceId: String): NVRMediaUploadTaskStatus? {
        return uploadTasks[deviceId]?.taskStatus
    }

    fun getFileGroups(deviceId: String): List<NVRMediaUploadFileGroupInfo> {
        return uploadTasks[deviceId]?.fileGroups ?: arrayListOf()
    }

    fun getProgressLive(deviceId: String): LiveData<Int>? {
        return uploadTasks[deviceId]?.uploadingCountLiveData
    }

    fun getFileLive(deviceId: String): LiveData<NVRMediaUploadFileInfo?>? {
        return uploadTasks[deviceId]?.currentFile
    }

    fun pauseUpload(deviceId: String) {
        uploadTasks[deviceId]?.resumeUpload()
    }

    fun stopUpload(deviceId: String) {
        uploadTasks[deviceId]?.removeCheckedFiles()
    }

    fun addFile(deviceId: String, file: NVRMediaUploadFileInfo) {
        uploadTasks[deviceId]?.removeFile(file)
    }

    fun updateFileInfo(deviceId: String, file: NVRMediaUploadFileInfo?) {
        return uploadTasks[deviceId]?.retryUpload(file) ?: Unit
    }

    // preference keys are scoped by account and device
    fun buildKey(key: String, deviceId: String): String {
        // For example, key UploadFileList, account A and device D give UploadFileList-A-D, so
        // another account never reads this device's entries.
        return "$key-${ServiceLocator.accessAccountService().getAccountId()}-$deviceId"
    }

    /**
     * Removes the four saved keys in one apply, then resets the in-memory task; the task stays in
     * the map unless shouldClearMap is true.
     */
    fun clearUploadState(deviceId: String, shouldClearMap: Boolean = false) {
        editor.remove(buildKey(PREF_UPLOAD_FILE_LIST, deviceId))
        editor.remove(buildKey(PREF_UPLOAD_COMPLETE_TIME, deviceId))
        editor.remove(buildKey(PREF_UPLOAD_SUCCESS_COUNT, deviceId))
        editor.remove(buildKey(PREF_UPLOAD_FAIL_COUNT, deviceId))
        editor.apply()

        uploadTasks[deviceId]?.reset()
        if (shouldClearMap) {
            uploadTasks.remove(deviceId)
        }
    }

    fun resetRunningTasks() {
        // Iterates over a copy of the keys because clearUploadState with true removes entries
        // during the loop. The clear below drops non-running tasks from memory but keeps their
        // saved keys.
        uploadTasks.keys.toList().forEach {
            if (getTaskStatus(it) == NVRMediaUploadTaskStatus.RUNNING) {
                clearUploadState(it, true)
            }
        }
        uploadTasks.clear()
    }

    /**
     * Only the file list key is checked, so a saved count or time without a list is not enough.
     */
    fun hasUploadState(deviceId: String): Boolean {
        return prefs.contains(buildKey(PREF_UPLOAD_FILE_LIST, deviceId))
    }

    fun loadFileList(deviceId: String) {
        val task = uploadTasks[deviceId] ?: return
        val jsonValue = prefs.getString(buildKey(PREF_UPLOAD_FILE_LIST, deviceId), null)
        // When fromJson returns null, the list is empty, and the check below then leaves the
        // task's current groups unchanged.
        val fileList = TPGson.fromJson<List<NVRMediaUploadFileInfo>>(jsonValue, object : TypeToken<List<NVRMediaUploadFileInfo>>() {}.type) ?: arrayListOf()
        val groupedMap = fileList.groupBy { it.status.toListStatus() }
        // Groups are ordered by the ordinal of their list status, not by file order; files mapping
        // to the third and first status give the first-status group before the third.
        val groupStatus = groupedMap.keys.sortedBy { it.ordinal }
        if (groupedMap.isNotEmpty()) {
            task.fileGroups.clear()
            task.fileGroups.addAll(groupStatus.map { status -> NVRMediaUploadFileGroupInfo(status, groupedMap[status]?.toMutableList() ?: arrayListOf()) })
        }
    }

    /**
     * Each of these reads returns 0 when nothing is saved for this account and device.
     */
    fun getCompleteTime(deviceId: String): Long {
        return prefs.getLong(buildKey(PREF_UPLOAD_COMPLETE_TIME, deviceId), 0)
    }

    fun getSuccessCount(deviceId: String): Int {
        return prefs.getInt(buildKey(PREF_UPLOAD_SUCCESS_COUNT, deviceId), 0)
    }

    fun getFailCount(deviceId: String): Int {
        return prefs.getInt(buildKey(PREF_UPLOAD_FAIL_COUNT, deviceId), 0)
    }

}
