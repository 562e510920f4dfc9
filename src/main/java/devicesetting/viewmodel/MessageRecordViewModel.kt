/*
 * Keeps the message records of one selected device and plays them back. A device is chosen by id
 * or MAC. loadMessageRecords then fetches its records through VideoMessageManager and posts them
 * into messageList, and every other method reads that list through getMessageList. Delete, mark
 * and play take an index into the current list, but the server requests and the local updates
 * match records by their timestamp string. Playback downloads a record's link and then drives a
 * single TPMediaPlayerV2 held in player. stopPlayer releases that player and clears it, and
 * videoStopped reports the playback state to observers.
 */
package devicesetting.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingState
import callbacks.ResponseHandler
import com.jaltatia.devicelistmanagerexport.bean.DeviceForList
import com.jaltatia.media.TPTextureGLRenderView
import com.jaltatia.media.jni.TPMediaPlayerV2
import com.jaltatia.media.rendercomponent.TPRenderManager
import com.jaltatia.tpdevicesettingimplmodule.bean.protocolbean.VideoMessageBean
import com.jaltatia.tpdownloader.DownloadCallbackWithID
import com.jaltatia.tpdownloader.TPDownloadManager
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.bean.PushMsgBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import app.devicesetting.VideoMessageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import service.DeviceService
import app.utils.CommonHelper

class MessageRecordViewModel : BaseViewModel2(), TPMediaPlayerV2.OnVideoChangeListener {
    private val messageManager: VideoMessageManager by lazy { VideoMessageManager.getInstance() }
    /**
     * The only local copy of the records; it is written solely through setMessageList, so reads
     * lag behind writes until the posted value lands.
     */
    private val messageList = MutableLiveData<List<VideoMessageBean>>()
    private val videoStopped = MutableLiveData<Boolean>()
    private val loading = MutableLiveData<Boolean>()

    /**
     * Stays empty until a device is selected; it is sent with every manager request and compared
     * against incoming push device IDs.
     */
    private var deviceId = ""
    private var device: DeviceForList? = null
    private var player: TPMediaPlayerV2? = null

    private val app: BaseApplication = BaseApplication.BASEINSTANCE

    fun getDeviceAlias(): String? = device?.getAlias()

    fun isMessageListEmpty(): Boolean {
        return getMessageList().isEmpty()
    }

    fun getDeviceId(): String = deviceId

    /**
     * Falls back to a new empty list before the first post, so callers can index and iterate
     * without null checks.
     */
    fun getMessageList(): List<VideoMessageBean> = messageList.value ?: arrayListOf()

    fun getMessageLiveData(): LiveData<List<VideoMessageBean>> = messageList

    /**
     * Pushes for any other device are ignored; a matching push triggers a full reload rather than
     * a single insert.
     */
    fun onPushReceived(pushInfoBean: PushMsgBean) {
        if (pushInfoBean.mDeviceID == deviceId) {
            loadMessageRecords()
        }
    }

    /**
     * The id is stored even when the lookup returns null, so requests still use it while
     * getDeviceAlias returns null.
     */
    fun selectDeviceById(deviceId: String) {
        this.deviceId = deviceId
        device = DeviceService.getDeviceManager().findDevice(deviceId, -1, 0)
    }

    /**
     * deviceId changes only when the lookup finds a device; otherwise the previously selected id
     * stays in use.
     */
    fun selectDeviceByMac(mac: String) {
        device = DeviceService.getDeviceManager().findDevice(mac, -1, 0)
        if (device != null) {
            deviceId = device!!.getCloudDeviceID()
        }
    }

    fun deleteMessage(index: Int) {
        val timeStamps = ArrayList<Long>()
        // A timestamp that does not parse as Long leaves timeStamps empty, yet the request is
        // still sent.
        val timeStamp = getMessageList()[index].timestamp
        timeStamp.toLongOrNull()?.let {
            timeStamps.add(it.toLong())
        }
        // Shows the loading state before the request; the response dismisses it whether it
        // succeeds or not.
        setLoadingState("")
        messageManager.deleteVideoMessage(
            deviceId,
            CommonHelper.getOrCreateUuid(BaseApplication.BASEINSTANCE),
            timeStamps,
            object : ResponseHandler<String> {
                override fun onResponse(code: Int, res: String, error: String) {
                    setLoadingState(dismissLoading = true)
                    if (code == 0) {
                        // remove the corresponding messages
                        stopPlayer()
                        val removeTemp: MutableList<VideoMessageBean> =
                            ArrayList<VideoMessageBean>()
                        // Every bean whose timestamp differs is kept, so all beans sharing the
                        // deleted timestamp go: with "100","200","100", deleting index 0 leaves
                        // only "200".
                        for (bean in getMessageList()) {
                            if (bean.timestamp != timeStamp) {
                                removeTemp.add(bean)
                            }
                        }
                        setMessageList(removeTemp)
                    } else {
                        setLoadingState(showToastMsg = error)
                    }
                }
            })
    }

    fun deleteAll() {
        val timeStamps = ArrayList<Long>()
        // Non-numeric timestamps are skipped and not sent, but on success the local list is still
        // cleared completely.
        for (bean in getMessageList()) {
            bean.timestamp.toLongOrNull()?.let {
                timeStamps.add(it.toLong())
            }
        }
        setLoadingState("")
        messageManager.deleteVideoMessage(
            deviceId,
            CommonHelper.getOrCreateUuid(BaseApplication.BASEINSTANCE),
            timeStamps,
            object : ResponseHandler<String> {
                override fun onResponse(code: Int, res: String, error: String) {
                    setLoadingState(dismissLoading = true)
                    if (code == 0) {
                        stopPlayer()
                        setMessageList(arrayListOf())
                    } else {
                        setLoadingState(showToastMsg = error)
                    }
                }
            })
    }

    override fun onVideoViewAdd(
        textureView: TPTextureGLRenderView?,
        mediaPlayer: TPMediaPlayerV2?,
        notificationID: Int,
    ) {

    }

    override fun onVideoViewRemove() {
        // do nothing
    }

    override fun onVideoUTCTimeUpdate(timeInMillis: Long) {
        // do nothing
    }

    /**
     * Of the listener callbacks, only this one acts; it releases the player so the next play
     * creates a fresh one.
     */
    override fun onVideoFinished(notificationID: Int) {
        stopPlayer()
    }

    override fun onVideoProgressUpdate(currentTime: Long, videoDuration: Long) {
        // do nothing
    }

    /**
     * On success, loading gets false and the manager's list is copied with toList, so later
     * changes inside the manager do not alter the posted list.
     */
    fun loadMessageRecords() {
        messageManager.reqVideoMessageList(viewModelScope, deviceId, CommonHelper.getOrCreateUuid(
            BaseApplication.BASEINSTANCE), object : ResponseHandler<String> {
            override fun onResponse(code: Int, res: String, error: String) {
                if (code != 0) {
                    viewModelScope.launch {
                        // Code -1 also posts true to loading; every non-zero code shows the error
                        // toast on the main dispatcher.
                        if (code == -1) {
                            loading.postValue(true)
                        }
                        withContext(Dispatchers.Main) {
                            setLoadingState(showToastMsg = error)
                        }
                    }
                } else {
                    loading.postValue(false)
                    setMessageList(messageManager.getVideoMessageList().toList())
                }
            }
        })
    }

    fun markMessageStatus(index: Int, status: String) {
        // Out-of-range indexes are ignored. No loading state is shown here, and a failed response
        // leaves the list untouched.
        if (index in 0 until getMessageList().size) {
            val message = getMessageList()[index]
            val timeStamps = ArrayList<Long>()
            message.timestamp.toLongOrNull()?.let {
                timeStamps.add(it.toLong())
            }
            messageManager.modifyVideoMessageStatus(deviceId,
                CommonHelper.getOrCreateUuid(BaseApplication.BASEINSTANCE),
                timeStamps,
                status,
                object : ResponseHandler<String> {
                    override fun onResponse(code: Int, res: String, error: String) {
                        if (code == 0) {
                            // The bean with the marked timestamp in the current list (which may
                            // have been reloaded since) is changed in place and the same list is
                            // posted again so observers are notified.
                            val copy = getMessageList()
                            copy.firstOrNull { it.timestamp == message.timestamp }?.status = status
                            setMessageList(copy)
                        }
                    }
                })
        }
    }

    fun getLoadingLiveData(): LiveData<Boolean> = loading

    fun getVideoStoppedLiveData(): LiveData<Boolean> = videoStopped

    fun downloadAndPlay(index: Int, isPlaying: Boolean) {
        if (isPlaying) {
            // A true isPlaying makes the call a toggle that only stops playback.
            stopPlayer()
            return
        }
        // Clearing player here makes startPlayer build a new player with the new data source; an
        // existing player would keep its old source.
        stopPlayer()
        val message = getMessageList()[index]

        // mark message status as 'unread' to 'read'
        if (message.status == "unread") {
            markMessageStatus(index, "read")
        }

        // Callback type 5 hands the downloaded local path to startPlayer, type 6 shows the mapped
        // network error, and other types are ignored.
        TPDownloadManager.downloadAesPhoto(message.link, object : DownloadCallbackWithID {
            override fun onCallback(
                type: Int,
                error: Int,
                id: Long,
                currentPath: String,
                fileSize: Long,
            ) {
                if (type == 5) {
                    startPlayer(currentPath, message)
                } else if (type == 6) {
                    viewModelScope.launch {
                        setLoadingState(showToastMsg = TPNetworkContext.getErrorMessage(error))
                    }
                }
            }
        }, null)
    }

    private fun startPlayer(fileName: String, message: VideoMessageBean) {
        if (player == null) {
            player = TPMediaPlayerV2(this, app, true)
            // The data source is set only when the player is created.
            player?.setDataSourceUri(fileName, 4, true, -1)
            player?.run {
                val intArray = intArrayOf(-1)
                // A new render handle is created for each player and passed in one-element arrays
                // alongside -1.
                val longArray = longArrayOf(TPRenderManager.createRenderHandle())
                setRenderHandle(-1, intArray, longArray)
            }
        }
        // Observers are told playback started before play is called.
        videoStopped.postValue(false)
        player?.play(false)
    }

    fun stopPlayer() {
        // With no player, this only clears the field and posts the stopped event, so observers are
        // notified even when nothing was playing.
        player?.run {
            stop()
            release()
        }
        player = null
        videoStopped.postValue(true)
    }

    fun setMessageList(value: List<VideoMessageBean>) {
        // postValue delivers on the main thread later, and of rapid successive calls only the last
        // value is delivered; getMessageList may return the old list until then.
        messageList.postValue(value)
    }

    companion object
}
