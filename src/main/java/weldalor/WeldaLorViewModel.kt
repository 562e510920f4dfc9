/*
 * Supplies a screen with a device's doorbell logs and message pages, and publishes loading states
 * and results through LiveData. The device capabilities and share link are resolved lazily from
 * cloudId and selectedIndex. Both must therefore be set before the first call that reads
 * cloudInfo, and later changes are not seen. fetchDoorbellLogs fills logs and reports a loading
 * state, after which selectLog turns a chosen log into a cloud storage event.
 */
package weldalor

import com.alibaba.android.arouter.launcher.ARouter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.obrazo.WeldaLorManager
import callbacks.ResponseHandler
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorBean
import com.jaltatia.filelistplaybackimpl.bean.WeldaLorResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.ipc.bean.MessageBean
import com.jaltatia.tpdevicesettingexportmodule.service.DeviceSettingService
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.tplibcomm.bean.CloudStorageEvent
import com.jaltatia.tpmsgexport.DevInfoServiceForMsg
import com.jaltatia.tpmsgexport.core.MessageService
import com.jaltatia.tpshareexportmodule.ShareService
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import device2.DeviceCapabilities
import app.base.viewmodel.BaseViewModel2

class WeldaLorViewModel : BaseViewModel2() {

    /**
     * Values posted to loadingLiveData, which observers read to pick the view to show.
     */
    companion object {
        private const val VIEW_STATE_LOADING = 0
        private const val VIEW_STATE_LOAD_FAILED = 1
        private const val VIEW_STATE_LOAD_SUCCEEDED = 2
        private const val VIEW_STATE_DATA_NOT_AVAILABLE = 3
    }

    // 服务获取
    private val cloudStorageService: DeviceInfoServiceForCloudStorage =
        ARouter.getInstance().build("/DevInfoManager/DevInfoForCloudStorage").navigation() as DeviceInfoServiceForCloudStorage
    /**
     * Resolved through ARouter when the ViewModel is constructed, unlike the lazy services below.
     */
    private val shareService: ShareService =
        ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
    private val deviceSettingService: DeviceSettingService =
        ARouter.getInstance().build("/DeviceSetting/DeviceSettingService").navigation() as DeviceSettingService

    // DevID和channelId
    var cloudId = ""
    /**
     * Stays -1 until set. isCloudEnabled raises it to 0 before use, while the other calls pass it
     * as it is.
     */
    var selectedIndex: Int = -1

    // Lazy获取服务
    val messageService: MessageService by lazy {
        ARouter.getInstance().build("/MessageManager/ServicePath").navigation() as MessageService
    }
    val devInfoMsg: DevInfoServiceForMsg by lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForMsg").navigation() as DevInfoServiceForMsg
    }

    /**
     * Cached on first read. The !! throws if the service finds no channel for the current cloudId
     * and selectedIndex.
     */
    val cloudInfo: DeviceCapabilities by lazy {
       cloudStorageService.getCloudStorageChannel(cloudId, selectedIndex,0)!!
    }

    /**
     * Also cached after first use. A null link is replaced so that queryLogs always receives a
     * non-null String.
     */
    private val cloudKey: String by lazy {
      shareService.getShareLink(cloudInfo.getProductType(),cloudInfo.getChannelId(),false) ?: ""
    }

    /**
     * Replaced as a whole by a successful fetch. Outside code can read it but cannot assign it.
     */
    var logs = ArrayList<WeldaLorBean>()
        private set

    private val loadingState = MutableLiveData<Int>()
    val loadingLiveData: LiveData<Int> get() = loadingState

    private val cloudEvents = MutableLiveData<CloudStorageEvent>()
    fun getCloudEvents(): LiveData<CloudStorageEvent> = cloudEvents

    private val messageEvents = MutableLiveData<Pair<Int, MessageBean>>()
    fun getMessageEvents(): LiveData<Pair<Int, MessageBean>> = messageEvents

    /**
     * Shows loading, then dismisses it in the callback whatever the outcome. A null bean posts
     * nothing; otherwise the result code is posted together with the bean.
     */
    fun fetchMessages(token: Long) {
        updateBaseUIState(showLoadingMsg = "")
        messageService.loadMessagePage(viewModelScope, cloudInfo.getProductType(), selectedIndex, token) { bean, code ->
            updateBaseUIState(dismissLoading = true)
            if (bean != null)
                messageEvents.value = Pair(code, bean)
        }
    }

    /**
     * Looks up the service on every call. Missing storage info counts as false.
     */
    fun isCloudEnabled() = (ARouter.getInstance().build("/Service/ServiceService").navigation() as ServiceService).findCloudStorageInfo(cloudInfo.getProductType(), selectedIndex.coerceAtLeast(0))?.hasService() == true

    fun selectLog(index: Int) {
        // Out-of-range indexes are ignored; for example, index 3 with three logs posts nothing.
        if (index >= 0 && index < logs.size) {
            cloudEvents.value = logs[index].toCloudStorageEvent()
        }
    }

    fun fetchDoorbellLogs() {
        // The last flag passed is true when the device is not marked as isOthers.
        WeldaLorManager.queryLogs(
            viewModelScope, cloudInfo.getProductType(), cloudInfo.getChannelId(), cloudKey, !cloudInfo.isOthers(),
            object : ResponseHandler<String> {
                override fun onRequest() {
                    loadingState.value = VIEW_STATE_LOADING
                }

                override fun onResponse(code: Int, result: String, errorMsg: String) {
                    when (code) {
                        0 -> {
                            val rspBean = TPGson.fromJson(result, WeldaLorResponse::class.java)
                            // If parsing gives null or no list, the previous logs stay in place,
                            // but the state still reports success.
                            rspBean?.weldaLorList?.let { logs = it }
                            loadingState.value = VIEW_STATE_LOAD_SUCCEEDED
                        }
                        -82423 -> {
                            // This code is reported as no data rather than as a failure. Every
                            // other non-zero code counts as a failure.
                            loadingState.value = VIEW_STATE_DATA_NOT_AVAILABLE
                        }
                        else -> loadingState.value = VIEW_STATE_LOAD_FAILED
                    }
                }
            }
        )
    }

}
