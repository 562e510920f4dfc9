/*
 * Drives the detail view of a face stored on the device's SD card by filling
 * BaseFaceInfoViewModel's hooks with fixed flags and device-backed requests. startDownload fetches
 * the face record through visitorManageService and posts status 2. resetState toggles the face
 * between followed and unfollowed and, on success, calls startDownload again so the record is
 * reloaded under its possibly new id. reqGetFacePhoto pulls the full photo from the device, keeps
 * its request id in taskId and forwards callback results to mutableDownloadLiveData. All of these
 * share faceInfo, which the follow calls change.
 */
package devicesetting.viewmodel

import androidx.lifecycle.viewModelScope
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpdevicesettingimplmodule.bean.DownloadBean
import device2.FaceInfoForExport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SdcardFaceInfoViewModel : BaseFaceInfoViewModel() {
    companion object {
        private val TAG = SdcardFaceInfoViewModel::class.java.simpleName
    }

    override val faceType = 1

    override val alarmType: Int
        get() = deviceSetting.familyFaceMaxNum

    override fun isSdcardAvailable() = deviceSetting.isSupportFaceComparison()

    override fun isInCloud() = false

    override fun isFromSdcard2() = true

    override fun reqGetFacePhoto(): DownloadResponseBean {
        val downloadResponseBean = TPDownloadManager.downloadDevicePhotoFull(deviceSetting.devID, channelIndex, streamIndex, faceInfo.cacheKey, faceInfo.path,
            object : DownloadCallbackWithID {
                override fun onCallback(type: Int, progress: Int, errorCode: Long, currentPath: String, fileId: Long) {
                    // Re-posts the callback onto viewModelScope's context, which on Android is the
                    // main thread, as the LiveData value setter requires; the job is a child of
                    // viewModelScope and is cancelled when the view model is cleared.
                    CoroutineScope(viewModelScope.coroutineContext).launch {
                        when (type) {
                            // Types 5 and 6 both publish fileId, type and path, so observers tell
                            // them apart by type; type 7 only clears taskId, and other types are
                            // ignored.
                            5, 6 -> {
                                mutableDownloadLiveData.value = DownloadBean(fileId, type, currentPath)
                            }
                            7 -> {
                                taskId = 0L
                            }
                        }
                    }
                }
            })
        // Keeps the request id in taskId until callback type 7 resets it to 0.
        taskId = downloadResponseBean.reqId
        return downloadResponseBean
    }

    override fun startDownload() {
        // The first lambda only shows loading with an empty message. The second ends loading and
        // shows the error text for any non-zero code.
        visitorManageService.reqGetFaceInfo(deviceSetting.cloudDeviceID, channelIndex, streamIndex, faceInfo.id, faceInfo.isFollow, TAG,
            {
                this.updateLoadingStatus("")
            },
            { error: Int, _: String, dataBean: FaceInfoForExport? ->
                this.updateLoadingStatus(isFinished = true, toastText = if (error == 0) null else TPNetworkContext.getErrorMessage(error))
                if (error == 0) {
                    dataBean?.let {
                        // Null text fields become empty strings and a null faceId becomes 0; a
                        // null dataBean leaves faceInfo unchanged, but status 2 is still posted.
                        setFaceInfo(FollowedPersonBean(it.isWatched, it.faceUrl?.decodeToUTF8() ?: "", it.comment?.decodeToUTF8() ?: "",
                            it.faceId?.toInt() ?: 0, it.timestamp, it.comparisonList))
                    }
                    mutableStatusLiveData.value = 2
                }
            })
    }

    override fun resetState() {
        // Picks unfollow or follow from the current flag. Both branches handle their results the
        // same way.
        if (faceInfo.isFollow) {
            visitorManageService.reqUnfollowFaces(deviceSetting.cloudDeviceID, channelIndex, streamIndex, listOf(faceInfo.id), TAG,
                {
                    this.updateLoadingStatus("")
                },
                { error: Int, _: String, faceIdList: List<Int> ->
                    this.updateLoadingStatus(isFinished = true, toastText = if (error != 0) TPNetworkContext.getErrorMessage(error) else null)
                    when (error) {
                        -67009 -> {
                            mutableStatusLiveData.value = 1
                        }
                        0 -> {
                            // On success, flips isFollow and adopts the first returned id, keeping
                            // the old id if the list is empty (e.g. [42, 57] gives 42). It then
                            // posts status 0 and reloads the record through startDownload under
                            // that id.
                            faceInfo.isFollow = !faceInfo.isFollow
                            faceInfo.id = if (faceIdList.isEmpty()) faceInfo.id else faceIdList[0]
                            mutableStatusLiveData.value = 0
                            startDownload()
                        }
                        else -> {
                            this.updateLoadingStatus(toastText = TPNetworkContext.getErrorMessage(error))
                        }
                    }
                })
        } else {
            // Unlike unfollow, this call also passes whether the device supports a family-face
            // maximum.
            visitorManageService.reqFollowFaces(deviceSetting.cloudDeviceID, channelIndex, streamIndex, listOf(faceInfo.id), deviceSetting.isSupportFamilyFaceMaxNum(), TAG,
                {
                    this.updateLoadingStatus("")
                },
                { error: Int, _: String, faceIdList: List<Int> ->
                    this.updateLoadingStatus(isFinished = true, toastText = if (error != 0) TPNetworkContext.getErrorMessage(error) else null)
                    when (error) {
                        -67009 -> {
                            mutableStatusLiveData.value = 1
                        }
                        0 -> {
                            // Same success path as the unfollow branch: flip the flag, take the
                            // first returned id, post status 0, then reload.
                            faceInfo.isFollow = !faceInfo.isFollow
                            faceInfo.id = if (faceIdList.isEmpty()) faceInfo.id else faceIdList[0]
                            mutableStatusLiveData.value = 0
                            startDownload()
                        }
                        else -> {
                            this.updateLoadingStatus(toastText = TPNetworkContext.getErrorMessage(error))
                        }
                    }
                })
        }
    }

    override fun getFollowedPerson(faceId: String, asyncLoadFaceUrl: Boolean): FollowedPersonBean {
        // Reads the face synchronously. A faceId that is not a decimal integer makes toInt throw
        // NumberFormatException.
        val dataBean = visitorManageService.getFaceInfo(deviceSetting.cloudDeviceID, channelIndex, streamIndex, faceId.toInt(), asyncLoadFaceUrl)
        return if (dataBean != null) {
            val bean = FollowedPersonBean(dataBean.comment?.decodeToUTF8() ?: "", dataBean.isWatched, dataBean.faceUrl?.decodeToUTF8() ?: "", dataBean.timestamp, dataBean.comparisonList)
            // The returned bean carries the requested id, parsed from faceId a second time.
            bean.id = faceId.toInt()
            bean
        } else {
            // Falls back to the current faceInfo when nothing is stored for that id, so callers
            // always get a bean.
            faceInfo
        }
    }
}
