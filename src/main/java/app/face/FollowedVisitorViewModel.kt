/*
 * Holds pending face pictures in newFeatureList and sends them to the cloud, then registers them
 * as features of the current followed visitor. uploadPendingImagesThenSubmit picks which local
 * images need uploading and records their positions in uploadFeatureIndexes. uploadTempImage
 * uploads them one at a time, each success starting the next, and the last one calls
 * submitNewFeatures. The other overrides delete a picture, delete the whole face, change the cover
 * or reload the visitor through FaceVisitorRepository. Each reports progress through
 * updateBaseUIState and listState, orderState or watchState.
 */
package app.face

import androidx.lifecycle.viewModelScope
import app.common.DeviceTypeNames
import app.obrazo.FaceVisitorRepository
import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.CloudAddWatchedVisitorResp
import com.jaltatia.filelistplaybackimpl.bean.CloudUploadImgResp
import com.jaltatia.filelistplaybackimpl.bean.FaceInfo
import com.jaltatia.filelistplaybackimpl.bean.FacePictureInfo
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.decodeToUTF8
import com.jaltatia.tpdownloader.DownloadCallback
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import playback.cache.PlaybackDataCache
import java.io.File
import java.util.Collections
import com.melsaro.ipc.R.string as StringRes

class FollowedVisitorViewModel : FollowedPersonDetailViewModel() {

    /**
     * Positions in newFeatureList, in upload order; uploadTempImage's index selects an entry here,
     * so the list must not change while an upload chain runs.
     */
    private val uploadFeatureIndexes = ArrayList<Int>()

    /**
     * With no currentFace or no followedID, currentFace is returned unchanged; otherwise it is
     * replaced by the repository copy with the same id, or null if none matches.
     */
    override fun findCurrentFollowedPerson(): FollowedPersonBean? {
        val targetId = currentFace?.followedID ?: return currentFace
        currentFace = FaceVisitorRepository.copyWatchedVisitors().firstOrNull { it.followedID == targetId }
        return currentFace
    }

    fun addNewFeature(path: String, visitorId: String, picUrl: String) {
        newFeatureList.add(FollowedPersonBean().apply {
            cachedImagePath = path
            this.visitorId = visitorId
            this.path = picUrl
        })
    }

    /**
     * Features without a visitorId send the pictureID and secretKeyId saved by uploadTempImage;
     * features with a visitorId send only that id. The last argument is true only for the first
     * entry of newFeatureList.
     */
    fun submitNewFeatures() {
        val featuresToSubmit = ArrayList<FaceInfo>()
        newFeatureList.forEachIndexed { index, feature ->
            if (feature.visitorId.isNullOrEmpty()) {
                featuresToSubmit.add(FaceInfo(feature.pictureID, feature.path.decodeToUTF8(), feature.secretKeyId, null, index == 0))
            } else {
                featuresToSubmit.add(FaceInfo(null, feature.path.decodeToUTF8(), null, feature.visitorId, index == 0))
            }
        }
        // The timestamp is in seconds, and the name is empty when there is no currentFace.
        FaceVisitorRepository.addFaceFeatures(
            deviceId,
            channelId,
            System.currentTimeMillis() / 1000,
            currentFace?.name ?: "",
            DeviceTypeNames.getDeviceTypeName(devSubType),
            featuresToSubmit,
            viewModelScope,
            object : ResponseHandler<String> {
                override fun onResponse(state: Int, errResp: String, errMsg: String) {
                    // On state 0 the response body arrives in errResp; success also needs a parsed
                    // addWatchedVisitorId, and without one the error message for -1 is shown.
                    if (state == 0) {
                        val data = TPGson.fromJson(errResp, CloudAddWatchedVisitorResp::class.java)
                        if (data?.addWatchedVisitorId != null) {
                            currentFace?.followedID = data.addWatchedVisitorId
                            currentFace?.path = data.coverUrl ?: ""
                            uploadFinish(true)
                        } else {
                            uploadFinish(false, TPNetworkContext.getErrorMessage(-1))
                        }
                    } else {
                        uploadFinish(false, TPNetworkContext.getErrorMessage(state))
                    }
                }
            }
        )
    }

    /**
     * Uploads the queued image at position index of uploadFeatureIndexes, where size is the queue
     * length; the cloud receives the 1-based indexInList.
     */
    fun uploadTempImage(index: Int, size: Int) {
        // The next upload is launched from inside this job's callback, so cancelling here also
        // stops the previous job's 10-second timeout check.
        uploadJob?.cancel()
        uploadJob = viewModelScope.launch(Dispatchers.IO) {
            val cloudUserID = deviceId
            val token = channelId
            val timestamp = System.currentTimeMillis() / 1000
            val deviceType = DeviceTypeNames.getDeviceTypeName(devSubType)
            val indexInList = index + 1
            val path = newFeatureList[uploadFeatureIndexes[index]].cachedImagePath
            // Any callback sets this, whatever its actionType, so the timeout below only fires
            // when no callback arrived at all.
            var hasCallback = false
            TPDownloadManager.reqUploadUserFacePicToCloud(cloudUserID, token, timestamp, deviceType, indexInList, size, path,
                object : DownloadCallback {
                    override fun onCallback(actionType: Int, errorCode: Int, errorType: Long, jsonCmd: String) {
                        hasCallback = true
                        when (actionType) {
                            // upload finished, jsonCmd holds the cloud response
                            5 -> {
                                val resp = TPGson.fromJson(jsonCmd, CloudUploadImgResp::class.java)
                                val respErrorCode = resp?.errorCode
                                // A response that cannot be parsed, or a missing errorCode, is
                                // reported as error -1.
                                if (resp == null || respErrorCode != 0) {
                                    uploadFinish(false, TPNetworkContext.getErrorMessage(respErrorCode ?: -1))
                                } else {
                                    // With a null result the feature keeps its old path and ids,
                                    // but the chain still goes on.
                                    resp.result?.let {
                                        newFeatureList[uploadFeatureIndexes[index]].path = it.tmpPicUrl
                                        newFeatureList[uploadFeatureIndexes[index]].pictureID = it.picId
                                        newFeatureList[uploadFeatureIndexes[index]].secretKeyId = it.secretKeyId
                                    }
                                    // Example with size 2: index 0 succeeds and calls
                                    // uploadTempImage(1, 2); index 1 is the last, so
                                    // submitNewFeatures runs.
                                    if (index < size - 1) {
                                        uploadTempImage(index + 1, size)
                                    } else {
                                        submitNewFeatures()
                                    }
                                }
                            }
                            // upload failed
                            6 -> {
                                // For -83604 the message shows the feature's 1-based position in
                                // newFeatureList, not in the queue: with uploadFeatureIndexes [1,
                                // 3] and index 1, it shows 4.
                                uploadFinish(false, when (errorCode) {
                                    -83604 -> BaseApplication.getInstance().getString(StringRes.followed_visitor_upload_picture_error, uploadFeatureIndexes[index] + 1)
                                    -600615 -> BaseApplication.getInstance().getString(StringRes.followed_visitor_upload_timeout)
                                    else -> TPNetworkContext.getErrorMessage(errorCode)
                                })
                            }
                        }
                    }
                }
            )
            // A callback that arrives after the 10 seconds still runs, after the timeout failure
            // has already been reported.
            delay(10 * 1000L)
            if (!hasCallback) {
                uploadFinish(false, BaseApplication.getInstance().getString(StringRes.followed_visitor_upload_timeout))
            }
        }
    }

    /**
     * Features qualify only with an empty, "-1" or "-3" visitorId and an existing cached file of 1
     * to 2,097,152 bytes. A 3 MB file is never uploaded, but submitNewFeatures still includes it.
     */
    fun uploadPendingImagesThenSubmit() {
        if (uploadFeatureIndexes.isNotEmpty()) {
            uploadFeatureIndexes.clear()
        }
        newFeatureList.forEachIndexed { index, feature ->
            if (feature.visitorId.isNullOrEmpty() || feature.visitorId == "-1" || feature.visitorId == "-3") {
                val path = feature.cachedImagePath
                if (!path.isNullOrEmpty()) {
                    val file = File(path)
                    if (file.exists() && file.length() > 0 && file.length() <= 2 * 1024 * 1024) {
                        uploadFeatureIndexes.add(index)
                    }
                }
            }
        }
        // When nothing needs uploading, submitNewFeatures runs at once.
        if (uploadFeatureIndexes.isEmpty()) {
            submitNewFeatures()
        } else {
            uploadTempImage(0, uploadFeatureIndexes.size)
        }
    }

    /**
     * Callers change the returned list in place with removeAt and swap, so their edits go straight
     * into currentFace.features or newFeatureList. When features is null, the edits go to a new
     * empty list and are lost.
     */
    override fun buildFeatureList(): ArrayList<FollowedPersonBean> {
        // Outside featureMode the pending features show.
        return if (featureMode) {
            currentFace?.features ?: ArrayList()
        } else {
            newFeatureList
        }
    }

    /**
     * Deletes the picture at position from the current face on the cloud. Only on success is the
     * same position removed from buildFeatureList().
     */
    override fun checkWatchedFace(position: Int) {
        // position indexes face.features, so a position out of range throws before any request is
        // sent.
        val face = currentFace ?: return
        val items = arrayListOf(FacePictureInfo(face.followedID, face.features[position].pictureID))
        FaceVisitorRepository.deleteFacePictures(deviceId, channelId, items, viewModelScope, object : ResponseHandler<String> {
            override fun onResponse(state: Int, errResp: String, errMsg: String) {
                // Every response first calls updateBaseUIState(null, true, null); after a failure
                // it calls it again with errMsg, and listState stays 0.
                updateBaseUIState(null, true, null)
                if (state == 0) {
                    buildFeatureList().removeAt(position)
                    listState.value = 1
                } else {
                    updateBaseUIState(null, false, errMsg)
                }
            }

            override fun onRequest() {
                listState.value = 0
                updateBaseUIState("", false, null)
            }
        })
    }

    /**
     * Deletes the whole followed face by its id; no local list is changed, and only listState
     * moves to 1 on success.
     */
    override fun queryWatchedFaces() {
        val followedId = currentFace?.followedID ?: return
        FaceVisitorRepository.deleteFaces(deviceId, channelId, arrayListOf(followedId), viewModelScope, object : ResponseHandler<String> {
            override fun onResponse(state: Int, errResp: String, errMsg: String) {
                updateBaseUIState(null, true, null)
                if (state == 0) {
                    listState.value = 1
                } else {
                    updateBaseUIState(null, false, errMsg)
                }
            }

            override fun onRequest() {
                listState.value = 0
                updateBaseUIState("", false, null)
            }
        })
    }

    override fun onItemClicked(position: Int) {
        val face = currentFace ?: return
        // features must have an entry 0; picking position 0 sends the same id as both the new and
        // the old cover.
        val oldCoverId = face.features[0].pictureID
        val newCoverId = face.features[position].pictureID
        FaceVisitorRepository.updateWatchedCover(deviceId, channelId, face.followedID, newCoverId, oldCoverId, viewModelScope, object : ResponseHandler<String> {
            override fun onResponse(state: Int, errResp: String, errMsg: String) {
                updateBaseUIState(null, true, null)
                if (state == 0) {
                    // The swap runs only after the cloud accepts it, so
                    // updateFollowedVisitorCoverInfo sees the new picture at index 0.
                    Collections.swap(buildFeatureList(), 0, position)
                    currentFace?.updateFollowedVisitorCoverInfo()
                    orderState.value = 1
                } else {
                    orderState.value = 2
                    updateBaseUIState(null, false, errMsg)
                }
            }

            override fun onRequest() {
                orderState.value = 0
                updateBaseUIState("", false, null)
            }
        })
    }

    override fun refreshWatchedStatus() {
        // followedId is taken before the request, so the lookup after the reload uses this id even
        // if currentFace changes meanwhile.
        val followedId = currentFace?.followedID ?: return
        FaceVisitorRepository.loadVisitorDetail(deviceId, channelId, viewModelScope, null, object : ResponseHandler<String> {
            override fun onResponse(state: Int, errResp: String, errMsg: String) {
                updateBaseUIState(null, true, null)
                if (state == 0) {
                    // The old list object is cleared, not only replaced, so any holder of that
                    // reference sees it emptied; currentFace becomes null if the reloaded copy
                    // lacks the id.
                    PlaybackDataCache.followedPersonsPending.clear()
                    PlaybackDataCache.followedPersonsPending = FaceVisitorRepository.copyWatchedVisitors()
                    currentFace = PlaybackDataCache.followedPersonsPending.find { it.followedID == followedId }
                    watchState.value = 1
                } else {
                    updateBaseUIState(null, false, errMsg)
                }
            }

            override fun onRequest() {
                updateBaseUIState("", false, null)
            }
        }, TAG)
    }

    companion object {
        /**
         * Passed to loadVisitorDetail in refreshWatchedStatus.
         */
        private val TAG = FollowedVisitorViewModel::class.java.simpleName
    }
}
