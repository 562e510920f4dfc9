/*
 * Drives a face list page. A subclass supplies the mode checks, loads and strings, and this base
 * class keeps the shared state in between. The lists of people are filled from
 * getFollowedPersonList by classifyPersons and cut to their first 20 entries while collapsed. The
 * device's capabilities are read lazily from the device id and channel fields, so those fields
 * must be set before anything reads deviceInfoProvider. The result of each request is posted as an
 * Int code on statusData, and onCleared cancels requests tagged with TAG and the tracked
 * downloads.
 */
package app.face

import android.annotation.SuppressLint
import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.obrazo.DevRequestCallback
import app.obrazo.FaceVisitorRepository
import callbacks.RequestExecutor
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.deviceinfoliststorage.DevResponse
import com.jaltatia.filelistplaybackimpl.bean.MergedFace
import com.jaltatia.filelistplaybackimpl.facemanage.FaceListAddFromHistoryActivity
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.DownloadResponseBean
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.tplibcomm.bean.FollowedPersonBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import device2.FaceCapabilities
import java.util.ArrayList
import java.util.HashSet

abstract class BaseFaceListViewModel : BaseViewModel2() {

    /** The tag of this view model's own requests, which onCleared cancels. */
    val TAG: String = javaClass.simpleName + "@" + System.identityHashCode(this)

    /**
     * These three feed the lazy device lookup once, on its first read, so changing them afterwards
     * has no effect on deviceInfoProvider. The channel fields start at -1.
     */
    var deviceId = ""
    var channelId = -1
    var channelIndex = -1
    /**
     * False means the list is collapsed. updateNotFollowedShown and updateAllListShown set these
     * flags from the list sizes.
     */
    var notFollowedAllShown = true
    var allListShown = true

    /**
     * Codes posted here in the shown code: 1 after the mode switch succeeds. Cloud mode also posts
     * -1 while loading, -2 on a load error, 0 when loaded, 2 after deleteFaces and 3 after
     * subscribeCloudService.
     */
    val statusData: MutableLiveData<Int> = MutableLiveData()
    val downloadRequestIds: HashSet<Long> = HashSet()

    /**
     * This lookup runs on first access, not at construction. It must not be read during
     * construction, because deviceInfoService is initialised after this property.
     */
    private val deviceInfoLazy = lazy { deviceInfoService.getCloudStorageDevice(deviceId, channelId, channelIndex) }
    /**
     * The !! throws if the service returns no device for the current ids.
     */
    val deviceInfoProvider: FaceCapabilities get() = deviceInfoLazy.value!!
    val currentDeviceId: Long get() = deviceInfoProvider.getDeviceId()
    val isOthers: Boolean get() = deviceInfoProvider.isOthers()
    val batchSize: Int get() = 5
    /** Columns of the face grids; four rows of them show before a list is cut. */
    val spanCount: Int get() = 5
    /** True while the album switch's request is out. */
    var switchRequesting = false
    val deviceInfoService = ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage").navigation() as DeviceInfoServiceForCloudStorage
    val deviceSettingService = ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService

    val followedList: MutableList<FollowedPersonBean> = ArrayList()
    val unfollowedList: MutableList<FollowedPersonBean> = ArrayList()
    val allPersonList: MutableList<FollowedPersonBean> = ArrayList()

    abstract fun isCloudMode(): Boolean
    /** Whether the album is the followed people's (faces open a person's page, not a face's). */
    open fun isFollowedPersonAlbum(): Boolean = false
    /**
     * For example, with a maximum of 20, a list of 19 followed people allows one more and a list
     * of 20 allows none.
     */
    open val canAddFollowedPerson: Boolean get() = followedList.size < getFollowedPersonMaxNum()
    abstract fun isFaceListLoadable(): Boolean

    /**
     * 是否有多余的全部人脸没有显示出来
     */
    fun hasHiddenAllPersons(): Boolean {
        // For example, 25 people collapsed gives true, while 20 people gives false even when
        // collapsed, since nothing beyond 20 exists.
        return !allListShown && allPersonList.size > 20
    }

    /**
     * 是否有多余的未绑定人脸没有显示出来
     */
    fun hasHiddenNotFollowed(): Boolean {
        return !notFollowedAllShown && unfollowedList.size > 20
    }

    /**
     * While collapsed with more than 20 people, this returns a new list of the first 20. Otherwise
     * it returns allPersonList itself, so later changes to that list show through.
     */
    fun getAllListLimited(): List<FollowedPersonBean> {
        if (!allListShown && allPersonList.size > 20) {
            val list = ArrayList<FollowedPersonBean>()
            allPersonList.forEachIndexed { index, followedPersonBean ->
                if (index < 20) {
                    list.add(followedPersonBean)
                }
            }
            return list
        }
        return allPersonList
    }

    /**
     * This works like getAllListLimited, but on unfollowedList and the notFollowedAllShown flag.
     */
    fun getNotFollowedTruncated(): List<FollowedPersonBean> {
        if (!notFollowedAllShown && unfollowedList.size > 20) {
            val list = ArrayList<FollowedPersonBean>()
            unfollowedList.forEachIndexed { index, followedPersonBean ->
                if (index < 20) {
                    list.add(followedPersonBean)
                }
            }
            return list
        }
        return unfollowedList
    }

    abstract fun isDownloadable(): Boolean
    abstract fun canShowAlbumEntry(): Boolean
    abstract fun isCloudFaceGallerySupported(): Boolean
    abstract fun isNotAlbumMode(): Boolean
    abstract fun isLocalAlbumSupported(): Boolean
    abstract fun isAlbumModeEnabled(): Boolean

    abstract fun subscribeCloudService(cloudStorageServiceInfo: CloudStorageServiceInfo)
    abstract fun loadCloudFaceList()
    abstract fun downloadFacePhoto(followedPersonBean: FollowedPersonBean, callback: DownloadCallbackWithID): DownloadResponseBean
    abstract fun deleteFaces(visitorIds: List<MergedFace>)
    abstract fun getAlbumTitle(): String
    abstract fun getAlbumSwitchHint(): String
    abstract fun getCloudStorageServiceInfo(): CloudStorageServiceInfo?
    abstract fun getFollowedPersonList(): List<FollowedPersonBean>
    abstract fun getFollowedPersonLimitText(): String
    abstract fun getFollowedPersonMaxNum(): Int
    abstract fun getVisitorFilterTitle(): String

    /**
     * 获取历史信息提示
     */
    abstract val historyInfoText: String
    abstract val faceHistoryTitle: String

    fun getStatusLiveData(): LiveData<Int> {
        return statusData
    }

    override fun onCleared() {
        super.onCleared()
        // Only this view model's requests: another face page's (the list reloading under a closing
        // person's page, or a list opened again) goes on.
        RequestExecutor.cancelRequestsByTag(listOf(TAG))
        // Device photo downloads are cancelled by the ids kept in downloadRequestIds. Other
        // downloads are left running.
        TPDownloadManager.cancelDevicePhotos(downloadRequestIds)
    }

    /**
     * This runs only outside album mode. It sends the inverse of the stored mode flag to the
     * device, and the callback drives the UI loading state and switchRequesting.
     */
    fun requestFollowedPersons() {
        if (!isAlbumModeEnabled()) {
            // Cloud mode flips the visitor-mode flag, and local mode flips the face-mode flag. For
            // example, a face-mode flag of true sends false.
            val enabled = if (isCloudMode()) {
                !FaceVisitorRepository.getVisitorModeEnabled()
            } else {
                !FaceVisitorRepository.getFaceModeEnabled()
            }
            // enabled：true为开启，false为关闭
            val callback = object : DevRequestCallback {
                // Every response clears switchRequesting, whether it succeeds or fails. Only a
                // zero error posts 1 on statusData, and any other error shows the network error
                // message.
                override fun onDevResponse(result: DevResponse) {
                    switchRequesting = false
                    if (result.error != 0) {
                        updateBaseUIState(null, true, TPNetworkContext.getErrorMessage(result.error))
                    } else {
                        updateBaseUIState(null, true, null)
                        statusData.value = 1
                    }
                }

                override fun onRequest() {
                    switchRequesting = true
                    updateBaseUIState("", false, null)
                }
            }
            // Devices that support face capture go through setFaceCaptureEnabled. The others go
            // through updateFaceFlags, which also receives isCloudMode.
            if (deviceInfoProvider.isSupportFaceCapture()) {
                FaceVisitorRepository.setFaceCaptureEnabled(
                    deviceInfoProvider.getFaceName(), channelId, channelIndex,
                    enabled, null, TAG, callback
                )
            } else {
                FaceVisitorRepository.updateFaceFlags(
                    deviceInfoProvider.getFaceName(), channelId, channelIndex,
                    isCloudMode(), enabled, TAG, callback
                )
            }
        }
    }

    /**
     * Each call rebuilds both lists from scratch and keeps the source order. For example, [A
     * followed, B not, C followed] gives followed [A, C] and unfollowed [B]. allPersonList is not
     * touched here.
     */
    @SuppressLint("NewApi")
    open fun classifyPersons() {
        followedList.clear()
        unfollowedList.clear()
        getFollowedPersonList().forEach { person ->
            if (person.isFollow) {
                followedList.add(person)
            } else {
                unfollowedList.add(person)
            }
        }
    }

    open fun openAddFromHistory(activity: Activity, albumType: Int) {
        FaceListAddFromHistoryActivity.start(activity, deviceId, channelId, channelIndex, albumType)
    }

    fun updateAllListShown() {
        // This collapses the list only when there is something to hide. For example, 25 people
        // sets the flag to false, and 20 people sets it to true.
        allListShown = allPersonList.size <= 20
    }

    fun updateNotFollowedShown() {
        notFollowedAllShown = unfollowedList.size <= 20
    }

}
