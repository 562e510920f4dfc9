/*
 * Provides the cloud version of the face list. The albumMode flag switches between the album view
 * and the normal face list. Loading, service subscription and deletion each go through
 * FaceVisitorRepository with TAG, so the base class's onCleared can cancel them. They also report
 * progress through updateBaseUIState and report results as codes on statusData. Face photo
 * downloads are tracked in photoRequestIds until they finish, and any still pending are cancelled
 * when the view model is cleared.
 */
package app.face

import android.app.Activity
import androidx.lifecycle.viewModelScope
import app.obrazo.FaceVisitorRepository
import callbacks.ResponseHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.filelistplaybackimpl.bean.MergedFace
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.melsaro.ipc.R.string as StringRes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.HashSet

open class CloudFaceListViewModel : BaseFaceListViewModel() {

    /**
     * In album mode, service subscription, deletion, add-from-history, the album title and the
     * switch hint are all disabled or blank.
     */
    var albumMode = false
    val albumPersons: MutableList<FollowedPersonBean> = ArrayList()
    /**
     * This set holds the ids of photo downloads that have not yet reported code 7. onCleared
     * cancels whatever is left in it.
     */
    private val photoRequestIds = HashSet<Long>()

    override fun onCleared() {
        super.onCleared()
        TPDownloadManager.cancelHttpAndPlaybackThumbs(photoRequestIds)
    }

    /**
     * The `or` evaluates both sides. The result is true in album mode, or when the repository's
     * face-mode flag is set.
     */
    override fun isFaceListLoadable(): Boolean = albumMode or FaceVisitorRepository.getFaceModeEnabled()
    override fun isCloudMode(): Boolean = false
    override fun isDownloadable(): Boolean = true
    override fun canShowAlbumEntry(): Boolean = !albumMode && deviceInfoProvider.isSupportFaceAttributes()
    override fun isCloudFaceGallerySupported(): Boolean = deviceInfoProvider.isSupportCloudFaceGallery()
    override fun isNotAlbumMode(): Boolean = !albumMode
    override fun isLocalAlbumSupported(): Boolean = false
    override fun isAlbumModeEnabled(): Boolean = albumMode

    /**
     * This does nothing in album mode. Otherwise it sends the service id and an enabled flag, and
     * posts 3 on success.
     */
    override fun subscribeCloudService(cloudStorageServiceInfo: CloudStorageServiceInfo) {
        if (!albumMode) {
            val serviceId = cloudStorageServiceInfo.serviceID
            // The flag is true only when the service state equals 2.
            val isEnabled = cloudStorageServiceInfo.state == 2
            FaceVisitorRepository.setVisitorService(
                deviceInfoProvider.getFaceName(), deviceInfoProvider.getFaceCount(),
                serviceId, isEnabled, TAG, object : ResponseHandler<String> {
                    override fun onRequest() {
                        updateBaseUIState("", false, null)
                    }

                    override fun onResponse(resultCode: Int, res: String, error: String) {
                        if (resultCode != 0) {
                            updateBaseUIState(null, true, error)
                        } else {
                            updateBaseUIState(null, true, null)
                            statusData.value = 3
                        }
                    }
                })
        }
    }

    /**
     * The status moves to -1 when the request starts. It then ends at either -2, with the error
     * shown, or 0.
     */
    override fun loadCloudFaceList() {
        FaceVisitorRepository.cloudReqGetVisitorList(
            deviceInfoProvider.getFaceName(), deviceInfoProvider.getFaceCount(),
            albumMode, TAG, object : ResponseHandler<String> {
                override fun onRequest() {
                    statusData.value = -1
                }

                override fun onResponse(errorCode: Int, res: String, error: String) {
                    if (errorCode != 0) {
                        statusData.value = -2
                        updateBaseUIState(null, false, error)
                    } else {
                        // The person list is replaced rather than appended to, with a copy of the
                        // repository's visitors. This lets a reload avoid duplicate entries.
                        albumPersons.clear()
                        albumPersons.addAll(FaceVisitorRepository.copyVisitors())
                        statusData.value = 0
                    }
                }
            })
    }

    /**
     * This wraps the caller's callback so that its events reach it through viewModelScope. Once
     * the view model is cleared, that scope is cancelled and forwarded callbacks stop.
     */
    override fun downloadFacePhoto(followedPersonBean: FollowedPersonBean, callback: DownloadCallbackWithID): DownloadResponseBean {
        val responseBean = TPDownloadManager
            .downloadPhoto(
                followedPersonBean.getPath(), object : DownloadCallbackWithID {
                    override fun onCallback(responseCode: Int, channelID: Int, errorCode: Long, currentPath: String, requestId: Long) {
                        CoroutineScope(viewModelScope.coroutineContext).launch {
                            // Codes 5 and 6 are passed on to the caller. Code 7 only drops the
                            // request id from tracking, and all other codes are ignored.
                            if (responseCode == 5 || responseCode == 6) {
                                callback.onCallback(responseCode, channelID, errorCode, currentPath, requestId)
                            } else if (responseCode == 7 && photoRequestIds.contains(requestId)) {
                                photoRequestIds.remove(requestId)
                            }
                        }
                    }
                })
        // The id is tracked only after downloadPhoto returns. The !! throws if no response bean
        // comes back.
        photoRequestIds.add(responseBean!!.reqId.toLong())
        return responseBean
    }

    /**
     * This works only outside album mode. It passes each MergedFace's faceId to mergeVisitors and
     * posts 2 on success.
     */
    override fun deleteFaces(visitorIds: List<MergedFace>) {
        if (!albumMode) {
            val faceIds = visitorIds.map { it.faceId }
            FaceVisitorRepository.mergeVisitors(
                deviceInfoProvider.getFaceName(), deviceInfoProvider.getFaceCount(),
                faceIds, TAG, object : ResponseHandler<String> {
                    override fun onRequest() {
                        updateBaseUIState("", false, null)
                    }

                    override fun onResponse(resultCode: Int, res: String, error: String) {
                        if (resultCode != 0) {
                            updateBaseUIState(null, true, error)
                        } else {
                            updateBaseUIState(null, true, null)
                            statusData.value = 2
                        }
                    }
                })
        }
    }

    override fun getCloudStorageServiceInfo(): CloudStorageServiceInfo? {
        val serviceService = ARouter.getInstance().build("/Service/ServiceService").navigation() as ServiceService
        // A channelId of -1 is raised to 0 for the lookup.
        return serviceService.findCloudStorageInfo(deviceId, channelId.coerceAtLeast(0))
    }

    override fun getAlbumSwitchHint(): String {
        return if (!albumMode) BaseApplication.BASEINSTANCE.getString(StringRes.face_album_switch_hint) else ""
    }

    override fun getFollowedPersonList(): List<FollowedPersonBean> = albumPersons

    override fun getFollowedPersonLimitText(): String =
        BaseApplication.BASEINSTANCE.getString(StringRes.followed_person_max_num_hint, getFollowedPersonMaxNum())

    /**
     * Both canAddFollowedPerson and the limit hint text use this cap.
     */
    override fun getFollowedPersonMaxNum(): Int = 20

    override val historyInfoText: String
        get() = BaseApplication.BASEINSTANCE.getString(if (albumMode) StringRes.album_mode_face_history_info else StringRes.album_face_history_info)

    override val faceHistoryTitle: String
        get() = BaseApplication.BASEINSTANCE.getString(if (albumMode) StringRes.album_mode_face_history else StringRes.face_album_face_history)

    override fun getVisitorFilterTitle(): String =
        if (albumMode) BaseApplication.BASEINSTANCE.getString(StringRes.door_bell_all_visitor) else BaseApplication.BASEINSTANCE.getString(StringRes.common_set)


    override fun getAlbumTitle(): String {
        return if (!albumMode) BaseApplication.BASEINSTANCE.getString(StringRes.cloud_storage_face_album) else ""
    }
    
    /**
     * In album mode, this does nothing and so does not open the history page.
     */
    override fun openAddFromHistory(activity: Activity, albumType: Int) {
        if (!albumMode) {
            super.openAddFromHistory(activity, albumType)
        }
    }

}
