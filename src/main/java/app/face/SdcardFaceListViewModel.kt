/*
 * Fills in BaseFaceListViewModel for an album that lives on the device. Its flags turn off the
 * cloud and album-mode features and turn on downloads and the local album. Loading, merging and
 * photo downloads all go to the device with deviceId, channelId (raised to at least 0) and
 * channelIndex. The loaded faces are kept in devicePersons, which is also what
 * getFollowedPersonList returns. statusData moves through -1 while a load runs, -2 when it fails,
 * 0 once the list is filled, and 2 after a merge succeeds.
 */
package app.face

import app.obrazo.DevRequestCallback
import app.obrazo.FaceVisitorRepository
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.MergedFace
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.melsaro.ipc.R.string as StringRes
import java.util.ArrayList

/**
 * The device's own face album (album type 1): the faces the camera keeps on its SD card, followed
 * (family) and not, asked of the device. A face is known by its numeric face id; the album's switch
 * is the device's face recognition.
 */
open class SdcardFaceListViewModel : BaseFaceListViewModel() {

    /**
     * Only loadCloudFaceList fills this list, clearing and refilling it. Readers hold this same
     * list, so they see each reload.
     */
    val devicePersons: MutableList<FollowedPersonBean> = ArrayList()

    override fun isCloudMode(): Boolean = false
    /**
     * Faces load only while the repository reports face mode as enabled.
     */
    override fun isFaceListLoadable(): Boolean = FaceVisitorRepository.getFaceModeEnabled()
    override fun isDownloadable(): Boolean = true
    override fun canShowAlbumEntry(): Boolean = false
    override fun isCloudFaceGallerySupported(): Boolean = false
    override fun isNotAlbumMode(): Boolean = true
    override fun isLocalAlbumSupported(): Boolean = true
    override fun isAlbumModeEnabled(): Boolean = false

    /** The device's album takes no cloud service: nothing is sent. */
    override fun subscribeCloudService(cloudStorageServiceInfo: CloudStorageServiceInfo) {
    }

    /**
     * Despite the name, this asks the device, not the cloud.
     */
    override fun loadCloudFaceList() {
        // -1 asks for the whole family list when the device states no maximum.
        val max = if (deviceInfoProvider.isSupportFamilyFaceMaxNum()) deviceInfoProvider.getFamilyFaceMaxNum() else -1
        // coerceAtLeast(0) raises a negative channelId, such as -1, to 0.
        FaceVisitorRepository.loadSortedVisitors(
            deviceId, channelId.coerceAtLeast(0), channelIndex, max, TAG, object : DevRequestCallback {
                override fun onRequest() {
                    // -1 marks the request as under way.
                    statusData.value = -1
                }

                override fun onDevResponse(result: DevResponse) {
                    if (result.error != 0) {
                        statusData.value = -2
                        // The error code is turned into a readable message for the UI state.
                        updateBaseUIState(null, false, TPNetworkContext.getErrorMessage(result.error))
                    } else {
                        devicePersons.clear()
                        // The list is replaced only on success, with the repository's visitors
                        // sorted by start time. After an error the old list stays.
                        devicePersons.addAll(FaceVisitorRepository.sortVisitorsByStartTime())
                        // 0 is set after the list is filled, so observers read the new faces.
                        statusData.value = 0
                    }
                }
            })
    }

    override fun downloadFacePhoto(followedPersonBean: FollowedPersonBean, callback: DownloadCallbackWithID): DownloadResponseBean {
        val responseBean = TPDownloadManager.downloadDevicePhotoFull(
            deviceId, channelId.coerceAtLeast(0), channelIndex,
            followedPersonBean.getCacheKey(), followedPersonBean.getPath(), callback
        )
        // A null response throws here. The request id is stored as a Long in downloadRequestIds.
        downloadRequestIds.add(responseBean!!.reqId.toLong())
        return responseBean
    }

    /** Merges the chosen faces into one on the device (status 2 when done). */
    override fun deleteFaces(visitorIds: List<MergedFace>) {
        // Despite its name, deleteFaces merges the chosen faces on the device.
        FaceVisitorRepository.mergeFaces(
            deviceId, channelId.coerceAtLeast(0), channelIndex, visitorIds, TAG, object : DevRequestCallback {
                override fun onRequest() {
                    updateBaseUIState("", false, null)
                }

                override fun onDevResponse(result: DevResponse) {
                    if (result.error != 0) {
                        updateBaseUIState(null, true, TPNetworkContext.getErrorMessage(result.error))
                    } else {
                        updateBaseUIState(null, true, null)
                        // 2 is set only on success, after the UI state is updated.
                        statusData.value = 2
                    }
                }
            })
    }

    /**
     * The album's texts are read from the application's resources on each call.
     */
    override fun getAlbumTitle(): String = BaseApplication.BASEINSTANCE.getString(StringRes.sdcard_face_album)

    override fun getAlbumSwitchHint(): String = BaseApplication.BASEINSTANCE.getString(StringRes.sdcard_face_album_switch_hint)

    /** No cloud service stands behind the device's album. */
    override fun getCloudStorageServiceInfo(): CloudStorageServiceInfo? = null

    override fun getFollowedPersonList(): List<FollowedPersonBean> = devicePersons

    override fun getFollowedPersonLimitText(): String =
        BaseApplication.BASEINSTANCE.getString(StringRes.followed_person_max_num_hint, getFollowedPersonMaxNum())

    /**
     * Follows the same condition as loadCloudFaceList, but falls back to 20 where the load sends
     * -1.
     */
    override fun getFollowedPersonMaxNum(): Int =
        if (deviceInfoProvider.isSupportFamilyFaceMaxNum()) deviceInfoProvider.getFamilyFaceMaxNum() else 20

    override fun getVisitorFilterTitle(): String = BaseApplication.BASEINSTANCE.getString(StringRes.common_set)

    /**
     * Read again on every access, not cached.
     */
    override val historyInfoText: String
        get() = BaseApplication.BASEINSTANCE.getString(StringRes.album_face_history_info)

    override val faceHistoryTitle: String
        get() = BaseApplication.BASEINSTANCE.getString(StringRes.face_album_face_history)
}
