/*
 * Uploads a list of local songs to a device one at a time and reports progress after each song.
 * startUploads sends the first song. Each result callback is moved to the main thread, where codes
 * 5 and 6 call onSongFinished. That method advances currentIndex, starts the next song while
 * uploading is set, and notifies the listener. cancelUploads passes the collected upload IDs to
 * TPDownloadManager and clears uploading, which ends the chain. Callers set the ids, the song list
 * and the listener before startUploads.
 */
package musicplay.viewmodel

import app.base.viewmodel.BaseViewModel2
import app.devicesetting.DeviceSettingManagerImpl
import com.jaltatia.manager.BaseSingletonCompanion
import com.jaltatia.text.encrypt.TPEncryptUtils
import com.jaltatia.tpdevicesettingexportmodule.bean.DeviceForSetting
import com.jaltatia.tpdevicesettingimplmodule.bean.LocalSongBean
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.TPDownloadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UploadMusicManager private constructor() : BaseViewModel2() {
    /**
     * These start at -1. deviceSetting and both TPDownloadManager calls read them, so they must be
     * set before uploading.
     */
    var deviceId: Long = -1L
    var channelId: Int = -1
    var streamId: Int = -1
    var localSongs: ArrayList<LocalSongBean>? = null
        private set
    var uploading = false
        private set
    private var uploadCallback: UploadProgressListener? = null
    private var successCount = 0
    var currentIndex = 0
        private set
    /**
     * Resolved on each use from the current deviceId, channelId and streamId.
     */
    val deviceSetting: DeviceForSetting get() = DeviceSettingManagerImpl.getDeviceSettingById(deviceId, channelId, streamId)
    /**
     * IDs reported by upload callbacks. cancelUploads hands over the whole set and never clears
     * it.
     */
    private val uploadedIds = HashSet<Long>()
    fun uploadSong(songBean: LocalSongBean) {
        // The file is sent under the MD5 of its path, and its length is narrowed to Int.
        TPDownloadManager.uploadDeviceMediaByMd5Name(
            deviceSetting.getCloudDeviceID(), streamId, channelId,songBean.path,
            TPEncryptUtils.getMD5Str(songBean.path)?:"",
            songBean.name, songBean.length.toInt(),
            object : DownloadCallbackWithID {
                override fun onCallback(
                    callBackCode: Int,
                    errorCode: Int,
                    totalSize: Long,
                    currentPath: String,
                    uploadID: Long
                ) {
                    // Running on the main thread keeps changes to uploadedIds, currentIndex and
                    // successCount in step with start and cancel calls made from the UI thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        uploadedIds.add(uploadID)
                        when (callBackCode) {
                            // the current song is done: 5 succeeded, 6 failed
                            5,
                            6 -> {
                                onSongFinished(callBackCode == 5,errorCode.toInt())
                            }
                            // Code 7 drops the ID added just above, so cancelUploads no longer
                            // includes it.
                            7 -> {
                                if (uploadID in uploadedIds) {
                                    uploadedIds.remove(uploadID)
                                }
                            }
                            else -> {
                            }
                        }

                    }
                }
            })
    }
    /**
     * stopped is true when the callback code was 5. For example, with three songs, song 0 finishes
     * and currentIndex becomes 1, so song 1 starts unless errorCode is -52435 or -52436. After
     * song 2, currentIndex is 3, which is outside the indices, so the listener gets index 3 of
     * total 3.
     */
    fun onSongFinished(stopped: Boolean, errorCode : Int) {
        currentIndex++
        // these two error codes on the first song stop the remaining uploads
        if (localSongs?.indices?.contains(currentIndex) == true && ((errorCode != -52435 && errorCode != -52436) || currentIndex != 1) && uploading) {
            localSongs?.get(currentIndex)?.let { uploadSong(it) }
        }
        if (stopped) {
            successCount++
        }
        // The listener runs after the next upload has already been started.
        uploadCallback?.onUploadProgress(currentIndex, successCount, stopped, errorCode ,localSongs?.size ?: 0)
    }

    fun setUploadCallback(uploadInterface: UploadProgressListener) {
        this.uploadCallback = uploadInterface
    }

    fun setUploadData(localSongList: ArrayList<LocalSongBean>) {
        localSongs = localSongList
    }

    /**
     * With a null or empty list nothing is sent, though uploading stays true.
     */
    fun startUploads() {
        currentIndex = 0
        successCount = 0
        uploading = true
        localSongs?.getOrNull(currentIndex)?.let { uploadSong(it) }
    }

    fun cancelUploads() {
        TPDownloadManager.cancelUploadDeviceRequests(
            deviceSetting.getCloudDeviceID(),
            streamId, channelId, uploadedIds
        )
        // Clearing uploading stops onSongFinished from starting another song. successCount is left
        // unchanged.
        uploading = false
        currentIndex = 0
    }


    interface UploadProgressListener {
        fun onUploadProgress(index : Int, successCount : Int ,success : Boolean, errorCode: Int, totalCount: Int)
    }




    companion object : BaseSingletonCompanion<UploadMusicManager>(){
        override fun constructInstance(): UploadMusicManager {
            return UploadMusicManager()
        }
    }

}
