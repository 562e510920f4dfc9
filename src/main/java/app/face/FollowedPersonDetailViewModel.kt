/*
 * Backs a screen for one followed face: either the stored pictures of an existing person
 * (featureMode) or local pictures being gathered for a new person. Views observe four LiveData
 * fields (list, order, watch and upload state) whose values are the companion constants, and each
 * device request updates them through DevRequestCallback. Saving a new person runs as a chain:
 * uploadNewFollowFeatureCover sends the cover at index 0, refreshWatchedStatus reads the new
 * person's id, downloadFeatureCover sends the other pictures one by one, and uploadFinish
 * publishes the result. setDeviceInfo must run before the device requests and uploads, since they
 * read deviceId, channelId and channelIndex.
 */
package app.face

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.obrazo.DevRequestCallback
import app.obrazo.FaceVisitorRepository
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.FaceWatchedRespBean
import com.jaltatia.gson.TPGson
import com.jaltatia.text.string.toIntSafe
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class FollowedPersonDetailViewModel : SdcardFaceListViewModel() {

    /**
     * listState uses 0 while a request is pending, 1 when the list changed and 2 when nothing
     * changed or the request failed; uploadState reuses 1 for a saved person and 2 for a failed
     * save.
     */
    companion object {
        const val TYPE_REFRESH_LIST = 1 // 刷新列表
        const val TYPE_REFRESH_LIST_NO_CHANGE = 2 // 无变化
        const val TYPE_REFRESH_LIST_LOADING = 0

        /**
         * Posted to orderState after a swap and to watchState after the current person is
         * reloaded; it shares the value 1 with TYPE_REFRESH_LIST.
         */
        const val TYPE_REFRESH_ORDER = 1
    }

    /**
     * Cancelled by uploadFinish when an upload chain ends, whether it succeeded or failed.
     */
    protected var uploadJob : Job? = null
    /**
     * True reads features from currentFace and refreshes from the watched list; false works on
     * newFeatureList and makes refreshWatchedStatus fetch the id of a newly saved person.
     */
    var featureMode = false
    /**
     * Set to true here only when a new person's single cover picture uploads and no other picture
     * remains to send.
     */
    protected var coverReady = false

    /**
     * Person being shown; its id ties every device request together, and it is replaced whenever a
     * response carries fresher data for that id.
     */
    var currentFace : FollowedPersonBean? = null
    /**
     * Request ids of photo downloads, kept so onCleared can cancel them; an id leaves the set only
     * when its download reports status 7.
     */
    private val requestIds = HashSet<Long>()

    /**
     * Stores the device address into the inherited fields that the device requests and uploads
     * read.
     */
    fun setDeviceInfo(devID : String, channelID : Int, channelIndex : Int) {
        deviceId = devID
        channelId = channelID
        this.channelIndex = channelIndex
    }

    /**
     * Re-reads currentFace by id from a copy of the repository's filtered visitors; if no entry
     * matches, currentFace becomes null and null is returned.
     */
    open fun findCurrentFollowedPerson() : FollowedPersonBean? {
        currentFace = FaceVisitorRepository.copyFilteredVisitors().find { it.id == currentFace?.id }
        return currentFace
    }

    val listState = MutableLiveData<Int>()
    val listStateLive : LiveData<Int>
        get() = listState

    val orderState = MutableLiveData<Int>()
    val orderStateLive : LiveData<Int>
        get() = orderState
    val watchState = MutableLiveData<Int>()
    val watchStateLive : LiveData<Int>
        get() = watchState
    val uploadState = MutableLiveData<Int>()
    val uploadStateLive : LiveData<Int>
        get() = uploadState

    /**
     * Index 0 is uploaded as the cover together with the person's name; later entries are uploaded
     * against the new person's id.
     */
    val newFeatureList = arrayListOf<FollowedPersonBean>() // 0.现有封面index，1+.新上传，不可排序

    /** The device's sub type (its model family), which names the device in the cloud's face requests. */
    val devSubType: Int
        get() = deviceInfoService.getCloudStorageChannel(deviceId, channelId, channelIndex)?.getSubType() ?: -1

    /** The list to show: the stored features in featureMode, else the pictures to upload. */
    val faceFeatureList: ArrayList<FollowedPersonBean>
        get() = buildFeatureList()

    /** 1 once a feature or the person is removed (listState). */
    val deleteResultLive: LiveData<Int>
        get() = listState

    /** 1 once the new person is saved, 2 when saving failed (uploadState). */
    val saveStatusLive: LiveData<Int>
        get() = uploadState

    fun isCoverReady(): Boolean = coverReady

    /** Makes the picture at i the cover of a person not yet saved. */
    fun setCoverFeature(i: Int) = swapFeatures(i)

    /** Makes the stored picture at i the cover of a followed person. */
    fun setWatchedCoverFeature(i: Int) = onItemClicked(i)

    /** Stops following the current person. */
    fun cancelFollow() = queryWatchedFaces()

    /**
     * Cancels the photo downloads still listed in requestIds when the view model goes away.
     */
    override fun onCleared() {
        super.onCleared()
        TPDownloadManager.cancelHttpAndPlaybackThumbs(requestIds)
    }

    /**
     * The first picture added becomes the cover unless swapFeatures moves another one to index 0.
     */
    fun addFeatureImage(path : String) {
        newFeatureList.add(FollowedPersonBean().apply {
            cachedImagePath = path
        })
    }

    val featureList : ArrayList<FollowedPersonBean>
        get() = buildFeatureList()

    /**
     * In featureMode builds a new list of featureNum beans, one per stored feature index, each
     * carrying the person's name and id; e.g. featureNum 3 yields indices 0, 1 and 2, and no
     * current person gives an empty list. Otherwise it returns newFeatureList itself, so edits to
     * the result change that list.
     */
    open fun buildFeatureList() : ArrayList<FollowedPersonBean> {
        return if (featureMode) {
            val face = currentFace
            val feNum = face?.featureNum ?: 0
            val mName : String = if (face != null) face.name else ""
            val mId = face?.id ?: 0
            if (feNum == 0) {
                arrayListOf()
            } else {
                List(feNum) {
                    FollowedPersonBean(mName, mId, it, false)
                }.let {
                    ArrayList(it)
                }
            }
        } else
            newFeatureList
    }

    /**
     * Removes from the last index in indexList back to the first, so for ascending indices each
     * removal leaves the positions still to go unshifted; e.g. [1, 3] removes 3 and then 1.
     */
    fun removeFeatures(indexList : ArrayList<Int>) {
        for (i in indexList.size - 1 downTo  0) {
            buildFeatureList().removeAt(indexList[i])
        }
        listState.value = TYPE_REFRESH_LIST
    }

    /**
     * Removes from newFeatureList whatever featureMode is.
     */
    fun removeFeature(i : Int) {
        newFeatureList.removeAt(i)
        listState.value = TYPE_REFRESH_LIST
    }

    /**
     * Moves the picture at i into slot 0, the one uploaded as cover, and the old cover to i; i of
     * 0 keeps the order but still posts the order signal.
     */
    fun swapFeatures(i : Int) {
        Collections.swap(newFeatureList, 0, i)
        orderState.value = TYPE_REFRESH_ORDER
    }

    /**
     * Asks the device to delete the current person (flag true, no feature id), then checks the
     * returned watched ids: if the person's id is gone the list changed, otherwise nothing did.
     */
    protected open fun queryWatchedFaces() {
        FaceVisitorRepository.setWatchedFaceDelete(
            deviceId, channelId, channelIndex, true,
            currentFace?.id.toString(), null, object : DevRequestCallback {
                override fun onDevResponse(devResponse: DevResponse) {
                    if (devResponse.error == 0) {
                        // If the body doesn't parse or carries no id list, neither listState nor
                        // the loading state is updated.
                        TPGson.fromJson(devResponse.data, FaceWatchedRespBean::class.java)?.let {
                            it.watchedFaceList?.faceId?.let { faceIds ->
                                if (faceIds.indexOf(currentFace?.id.toString()) == -1) {
                                    listState.value = TYPE_REFRESH_LIST
                                } else {
                                    listState.value = TYPE_REFRESH_LIST_NO_CHANGE
                                }
                                updateBaseUIState(dismissLoading = true)
                            }
                        }
                    } else {
                        listState.value = TYPE_REFRESH_LIST_NO_CHANGE
                        updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(devResponse.error))
                    }
                }

                // Posts the pending state before the request is sent.
                override fun onRequest() {
                    listState.value = TYPE_REFRESH_LIST_LOADING
                    updateBaseUIState("")
                }
            })
    }

    /**
     * Asks the device to delete feature id from the current person (flag false) and accepts the
     * response only if the returned picture count is exactly one below the featureNum known
     * before.
     */
    open fun checkWatchedFace(id: Int) {
        FaceVisitorRepository.setWatchedFaceDelete(
            deviceId,
            channelId,
            channelIndex,
            false,
            currentFace?.id.toString(),
            id.toString(),
            object : DevRequestCallback {
                override fun onDevResponse(devResponse: DevResponse) {
                    if (devResponse.error == 0) {
                        TPGson.fromJson(devResponse.data, FaceWatchedRespBean::class.java)?.let {
                            it.watchedFaceList?.let { faces ->
                                val pos = faces.faceId?.indexOf(currentFace?.id.toString()) ?: -1
                                if (pos != -1) {
                                    // Example: featureNum 4 and a returned picNum of 3 give 3 + 1
                                    // == 4, so currentFace is rebuilt from the response; any other
                                    // count, or a missing entry, counts as no change.
                                    if (faces.picNum?.get(pos)?.toInt()
                                            ?.plus(1) == currentFace?.featureNum
                                    ) {
                                        currentFace = faces.toFollowedPersonBean(pos)
                                        listState.value = TYPE_REFRESH_LIST
                                    } else {
                                        listState.value = TYPE_REFRESH_LIST_NO_CHANGE
                                    }
                                } else {
                                    listState.value = TYPE_REFRESH_LIST_NO_CHANGE
                                }
                                updateBaseUIState(dismissLoading = true)
                            }
                        }
                    } else {
                        listState.value = TYPE_REFRESH_LIST_NO_CHANGE
                        updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(devResponse.error))
                    }
                }

                override fun onRequest() {
                    updateBaseUIState("")
                    listState.value = TYPE_REFRESH_LIST_LOADING
                }
            })
    }

    /**
     * Empty body here, so setWatchedCoverFeature does nothing unless an override supplies the
     * behavior.
     */
    protected open fun onItemClicked(position: Int) {}

    /**
     * In featureMode reloads the watched list and, if the current id is still in it, replaces
     * currentFace with the fresh entry and signals watchState. Otherwise it continues the save
     * chain by reading the new person's id from the response data.
     */
    open fun refreshWatchedStatus() {
        if (featureMode) {
            FaceVisitorRepository.requestFaceWatchedList(
                deviceId,
                channelId,
                channelIndex,
                object : DevRequestCallback {
                    override fun onDevResponse(devResponse: DevResponse) {
                        // Dismissed before the result is checked, so the loading state closes on
                        // success and failure alike.
                        updateBaseUIState(dismissLoading = true)
                        if (devResponse.error == 0) {
                            val result = TPGson.fromJson(
                                devResponse.data,
                                FaceWatchedRespBean::class.java
                            )
                            result?.let {
                                val index =
                                    it.watchedFaceList?.faceId?.indexOf(currentFace?.id.toString())
                                        ?: -1
                                if (index != -1) {
                                    currentFace = it.watchedFaceList?.toFollowedPersonBean(index)
                                    watchState.value = TYPE_REFRESH_ORDER
                                }
                            }
                        } else {
                            updateBaseUIState(
                                showToastMsg = TPNetworkContext.getErrorMessage(
                                    devResponse.error
                                )
                            )
                        }
                    }

                    override fun onRequest() {
                        updateBaseUIState("")
                    }
                }
            )
        } else {
            FaceVisitorRepository.requestFaceWatchedCount(
                deviceId,
                channelId,
                channelIndex,
                object : DevRequestCallback {
                    override fun onDevResponse(devResponse: DevResponse) {
                        if (devResponse.error == 0) {
                            val newID = devResponse.data
                            // A data value of "-1" ends the save chain as a failure.
                            if (newID == "-1") {
                                uploadFinish(false, TPNetworkContext.getErrorMessage(-1))
                            } else {
                                // Without a currentFace the id isn't stored, but the remaining
                                // uploads still go out with newID; they start at index 1 because
                                // index 0 was sent as the cover.
                                currentFace?.id = newID.toIntSafe()
                                downloadFeatureCover(1, newID)
                            }
                        } else {
                            uploadFinish(false, TPNetworkContext.getErrorMessage(devResponse.error))
                        }
                    }

                    override fun onRequest() {}
                }
            )
        }
    }

    /**
     * Starts the save chain by uploading newFeatureList[0] as cover with currentFace's name, so
     * the list must hold at least one picture. With just the cover the save ends here; with more,
     * refreshWatchedStatus continues, which reaches the id request only while featureMode is
     * false.
     */
    fun uploadNewFollowFeatureCover() {
        viewModelScope.launch(Dispatchers.IO) {
            TPDownloadManager.uploadDeviceMediaWithExtras(
                deviceId,
                channelId,
                channelIndex,
                newFeatureList[0].cachedImagePath,
                true,
                null,
                currentFace?.name,
                null,
                object : DownloadCallbackWithID {
                    override fun onCallback(
                        status: Int,
                        errorCode: Int,
                        progress: Long,
                        currentPath: String,
                        requestId: Long
                    ) {
                        // Any status other than 5 or 6 is ignored.
                        when (status) {
                            5 -> { // finished
                                if (newFeatureList.size == 1) {
                                    coverReady = true
                                    uploadFinish(true)
                                } else {
                                    refreshWatchedStatus()
                                }
                            }
                            6 -> { // failed
                                uploadFinish(false, TPNetworkContext.getErrorMessage(errorCode))
                            }
                            else -> {}
                        }
                    }
                })
        }
    }

    /**
     * Uploads the picture at index against faceId and, on success, calls itself with index + 1, so
     * pictures go out one at a time in list order; e.g. with three pictures it sends 1, then 2,
     * and finishes at 3. The first failure stops the chain and reports failure.
     */
    private fun downloadFeatureCover(index: Int, faceId: String) {
        if (index < newFeatureList.size) {
            TPDownloadManager.uploadDeviceMediaWithExtras(
                deviceId,
                channelId,
                channelIndex,
                newFeatureList[index].cachedImagePath,
                false,
                faceId,
                null,
                null,
                object : DownloadCallbackWithID {
                    override fun onCallback(
                        status: Int,
                        errorCode: Int,
                        progress: Long,
                        currentPath: String,
                        requestId: Long
                    ) {
                        when (status) {
                            5 -> { // finished, upload the next feature
                                downloadFeatureCover(index + 1, faceId)
                            }
                            6 -> { // failed
                                uploadFinish(false, TPNetworkContext.getErrorMessage(errorCode))
                            }
                            else -> {}
                        }
                    }
                }
            )
        } else {
            uploadFinish(true)
        }
    }

    /**
     * Runs on the main dispatcher because upload callbacks may arrive on other threads, while
     * LiveData.value may only be set on the main thread. On failure a non-null message is shown as
     * a toast before uploadState gets 1 for success or 2 for failure.
     */
    protected fun uploadFinish(success : Boolean, message : String? = null) {
        viewModelScope.launch(Dispatchers.Main) {
            if (!success) message?.let { updateBaseUIState(showToastMsg = it) }
            uploadState.value = if (success) TYPE_REFRESH_LIST else TYPE_REFRESH_LIST_NO_CHANGE
            uploadJob?.cancel()
        }
    }

    /**
     * local selects the parent class's download; otherwise this class's override fetches the photo
     * by its path.
     */
    fun downloadFace(
        local: Boolean,
        faceInfo: FollowedPersonBean,
        callback: DownloadCallbackWithID
    ): DownloadResponseBean {
        return if (local) {
            super.downloadFacePhoto(faceInfo, callback)
        } else {
            downloadFacePhoto(faceInfo, callback)
        }
    }

    /**
     * Starts a download by the bean's path and records its request id for onCleared. The result is
     * asserted non-null, so a null from downloadPhoto throws here.
     */
    override fun downloadFacePhoto(
        followedPersonBean: FollowedPersonBean,
        callback: DownloadCallbackWithID
    ): DownloadResponseBean {
        val response = TPDownloadManager.downloadPhoto(
            followedPersonBean.path,
            object : DownloadCallbackWithID {
                override fun onCallback(
                    status: Int,
                    errorCode: Int,
                    progress: Long,
                    currentPath: String,
                    requestId: Long
                ) {
                    // Re-posted through viewModelScope, so the caller hears of finish or failure
                    // on the main thread and requestIds changes there; once onCleared cancels the
                    // scope, late callbacks are dropped.
                    viewModelScope.launch {
                        when (status) {
                            5, 6 -> { // finished or failed
                                callback.onCallback(status, errorCode, progress, currentPath, requestId)
                            }
                            7 -> { // cancelled
                                if (requestIds.contains(requestId)) requestIds.remove(requestId)
                            }
                            else -> {}
                        }
                    }
                }
            }
        )!!
        requestIds.add(response.reqId.toLong())
        return response
    }
}
