/*
 * Drives a face-info screen for one visitor of a device. Follow toggling, call-record loading and
 * photo download go through visitorManageService or TPDownloadManager, and their results return
 * through setLoadingState, mutableStatusLiveData and mutableDownloadLiveData. isVisitorMode, set
 * through setVisitorMode, is passed to each visitor request and also decides isInCloud,
 * getFaceType and isSdcardAvailable. faceInfo is the current record: resetState flips its follow
 * flag and startDownload may replace it.
 */
package devicesetting.viewmodel

import androidx.lifecycle.viewModelScope
import com.jaltatia.tpdevicesettingimplmodule.bean.DownloadBean
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.util.TPTimeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CloudFaceInfoViewModel : BaseFaceInfoViewModel() {

    companion object {
        private val TAG: String = CloudFaceInfoViewModel::class.java.simpleName
    }

    private var isVisitorMode = false

    fun setVisitorMode(visitorMode: Boolean) {
        isVisitorMode = visitorMode
    }

    override fun isInCloud(): Boolean = isVisitorMode

    override fun getDownloadResponse(): DownloadResponseBean {
        val visitorBean = faceInfo
        return TPDownloadManager.downloadPhoto(visitorBean.path, object : DownloadCallbackWithID {
            override fun onCallback(state: Int, progress: Int, size: Long, currentPath: String, reqId: Long) {
                // Relaunches each callback on viewModelScope's context, so LiveData values are set
                // on its main dispatcher whatever thread the downloader calls from. States 5 and 6
                // post the same DownloadBean shape, and state 7 clears taskId.
                CoroutineScope(viewModelScope.coroutineContext).launch {
                    when (state) {
                        5 -> {
                            mutableDownloadLiveData.value = DownloadBean(path = currentPath, state = state, type = reqId)
                        }

                        6 -> {
                            mutableDownloadLiveData.value = DownloadBean(path = currentPath, state = state, type = reqId)
                        }
                        7 -> {
                            taskId = 0
                        }
                    }
                }
            }
        }).apply {
            // Inside apply, reqId is the returned bean's own, so taskId holds the request id of
            // the latest download.
            taskId = reqId
        }
    }

    override fun isSdcardAvailable(): Boolean {
        return isVisitorMode || currentDevice.isSupportFaceComparison
    }

    override fun resetState() {
        //关注=true，不关注=false，置反
        visitorManageService.requestVisitorFaceDelete(currentDevice.cloudDeviceID, getSafeIndex(), listOf(faceInfo.visitorId), isVisitorMode, !faceInfo.isFollow, TAG, {
            setLoadingState("", false, null)
        }, { errorCode, errorMsg ->
            setLoadingState(null, true, null)
            when (errorCode) {
                0 -> {
                    faceInfo.isFollow = !faceInfo.isFollow
                    mutableStatusLiveData.setValue(0)
                }

                -83603 -> {
                    mutableStatusLiveData.setValue(1)
                }

                else -> {
                    setLoadingState(null, false, errorMsg)
                }
            }
        })
    }

    override fun startDownload() {
        visitorManageService.requestVisitorCallRecordsWithCallback(currentDevice.cloudDeviceID, getSafeIndex(), faceInfo.visitorId, isVisitorMode, TAG, {
            setLoadingState("", false, null)
        }, { errorCode, errorMsg, faceInfoForExport ->
            setLoadingState(null, true, if (errorCode == 0) null else errorMsg)
            if (errorCode == 0) {
                if (faceInfoForExport != null) {
                    faceInfo = FollowedPersonBean(
                        faceInfoForExport.isWatched,
                        faceInfoForExport.faceUrl,
                        faceInfoForExport.comment,
                        faceInfoForExport.faceId,
                        faceInfoForExport.comparisonList
                    )
                }
                mutableStatusLiveData.setValue(2)
            }
        })
    }

    /**
     * Clamps negative channel indexes to 0 for visitor requests, e.g. -1 gives 0 and 3 stays 3.
     */
    fun getSafeIndex() : Int {
        return if (channelIndex < 0) {
            0
        } else {
            channelIndex
        }
    }

    override fun getFaceType(): Int {
        return if (isInCloud()) {
            0
        } else {
            2
        }
    }

    override fun getFollowedPerson(faceId: String, isRead: Boolean): FollowedPersonBean {
        // Falls back to the current faceInfo when no record is found. Otherwise the timestamp is
        // GMT milliseconds divided by 1000 (e.g. 5500 ms gives 5), and a missing comment or URL
        // becomes an empty string.
        val faceInfoForExport = visitorManageService.cloudGetVisitorInfoById(currentDevice.cloudDeviceID, getSafeIndex(), faceId, !isRequesting)
        return if (faceInfoForExport != null) {
            FollowedPersonBean(faceInfoForExport.comment ?: "", isRead, faceInfoForExport.faceUrl ?: "", TPTimeUtils.getCalendarInGMTByTimeZone().timeInMillis / 1000, faceInfoForExport.comparisonList).apply {
                this.visitorId = faceId
            }
        } else {
            faceInfo
        }
    }

    override fun getAlarmType(): Int {
        return 20
    }

    override fun isFromSdcard(): Boolean {
        return false
    }


}
