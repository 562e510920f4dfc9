/*
 * Holds the call history of one device channel in memory and reports loading, clearing and
 * deleting progress through LiveData. loadDeviceInfo must run first, since it sets the cloud
 * device id that every repository call sends. loadPage fetches the history page by page into
 * allHistory, and builds notAnsweredHistory from it only once the last page has arrived. The
 * adapter reads whichever list the filter flag selects through getDisplayedHistory. Deleting a row
 * removes the record from both lists, and deleteState reports the removed index.
 */
package app.callhistory

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import callbacks.ResponseHandler
import com.alibaba.android.arouter.launcher.ARouter
import com.jaltatia.gson.TPGson
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpplayexport.router.DeviceInfoServiceForPlay
import com.jaltatia.tpplayimplement.ui.bean.CloudReqDeleteHistoryRespBean
import com.jaltatia.tpplayimplement.ui.bean.VideoCallHistoryBean
import com.jaltatia.tpplayimplement.ui.bean.VideoCallHistoryListBean
import app.motor.CloudVideoCallApi
import app.motor.VideoCallManagerImpl
import app.base.viewmodel.BaseViewModel2

class CallHistoryViewModel: BaseViewModel2() {
    /**
     * Picks which of the two lists getDisplayedHistory returns; toggleNotAnsweredFilter flips it.
     */
    private var notAnsweredOnly = false
    var deviceAlias: String = ""
        private set
    private val repository = VideoCallManagerImpl
    private var cloudDeviceId: String = ""
    private var channelId: Int = -1
    /**
     * Every loaded record, in the order the pages arrive; loadPage only appends to it.
     */
    private val allHistory = ArrayList<VideoCallHistoryBean>()
    /**
     * Subset of allHistory whose callStatus is NOT_ANSWERED, filled after the last page has
     * loaded.
     */
    private val notAnsweredHistory = ArrayList<VideoCallHistoryBean>()
    private val deviceInfoService: DeviceInfoServiceForPlay by lazy {
        ARouter.getInstance().build("/DevInfoManager/DevInfoForPlay").navigation() as DeviceInfoServiceForPlay
    }

    private val pageLoadState = MutableLiveData<Int>()
    private val refreshState = MutableLiveData<Int>()
    /**
     * Emits the index that was removed from the displayed list after a successful delete, so the
     * view can remove that row.
     */
    private val deleteState = MutableLiveData<Int>()

    companion object {
        const val PAGE_LOAD_STATE_START = 0
        const val PAGE_LOAD_STATE_SUCCESS = 1
        const val PAGE_LOAD_STATE_ERROR = 2

        const val REFRESH_STATE_START = 0
        const val REFRESH_STATE_SUCCESS = 1
        const val REFRESH_STATE_ERROR = 2
    }

    fun getDisplayedHistory() : ArrayList<VideoCallHistoryBean> {
        return if (notAnsweredOnly) {
            notAnsweredHistory
        } else {
            allHistory
        }
    }

    fun getDeleteStateData(): LiveData<Int> = deleteState

    fun getPageLoadStateData(): LiveData<Int> = pageLoadState

    fun getRefreshStateData(): LiveData<Int> = refreshState

    fun loadDeviceInfo(uuid: String, channelId: Int) {
        // Both this.channelId and the argument are passed to the lookup, and neither is stored
        // back into the field.
        val info = deviceInfoService.getMotorStatusInfo(uuid, this.channelId, channelId)
        cloudDeviceId = info.cloudDeviceID
        deviceAlias = info.deviceAlias
    }

    fun isHistoryEmpty() : Boolean = allHistory.isEmpty()

    fun refreshHistory() {
        // Asks the repository to clear all history on the cloud. The local lists are emptied only
        // when errCode is 0, so a failed request leaves the shown rows in place.
        repository.clearAllHistory(viewModelScope, cloudDeviceId, channelId, object : ResponseHandler<String> {
            override fun onRequest() {
                updateBaseUIState("")
                refreshState.value = REFRESH_STATE_START
            }

            override fun onResponse(errCode: Int, res: String, error: String) {
                updateBaseUIState(dismissLoading = true)
                if (errCode == 0) {
                    allHistory.clear()
                    notAnsweredHistory.clear()
                    refreshState.value = REFRESH_STATE_SUCCESS
                } else {
                    refreshState.value = REFRESH_STATE_ERROR
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                }
            }
        })
    }

    fun deleteHistoryAt(index: Int) {
        val list = getDisplayedHistory()
        // An out-of-range index or a record without a timestamp sends no request.
        if (index !in list.indices) return
        val timestamp = list[index].timestamp ?: return
        repository.deleteCallHistory(viewModelScope, cloudDeviceId, channelId, arrayListOf(timestamp), object : ResponseHandler<String> {
            override fun onRequest() {
                updateBaseUIState("")
            }

            override fun onResponse(errCode: Int, res: String, error: String) {
                updateBaseUIState(dismissLoading = true)
                if (errCode == 0) {
                    // The delete counts as done only when the parsed response has a non-null,
                    // empty failedTimestampList. A null body, a null list or any failed timestamp
                    // ends in the generic error toast.
                    val error = TPGson.fromJson(res, CloudReqDeleteHistoryRespBean::class.java)?.failedTimestampList
                    if (error != null && error.isEmpty()) {
                        // 同时更新allHistory和notAnsweredHistory，而非仅更新当前显示的列表
                        if (notAnsweredOnly) {
                            allHistory.find { it.timestamp.equals(timestamp) }?.run {
                                allHistory.remove(this)
                            }
                        } else if (list[index].callStatus.equals(CloudVideoCallApi.CallState.NOT_ANSWERED.value)) {
                            notAnsweredHistory.find { it.timestamp.equals(timestamp) }?.run {
                                notAnsweredHistory.remove(this)
                            }
                        }
                        // This removes by index only after the other list has been updated,
                        // because the branch above still reads list[index].
                        list.removeAt(index)
                        deleteState.value = index
                        return
                    }
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(-1))
                } else {
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                }
            }
        })
    }

    fun toggleNotAnsweredFilter() {
        notAnsweredOnly = !notAnsweredOnly
    }

    fun clearAndReload() {
        allHistory.clear()
        notAnsweredHistory.clear()
        loadPage()
    }

    /**
     * The default "-1" is the cursor for the first request. Each later call passes the
     * nextTimestamp of the previous response.
     */
    fun loadPage(timestamp: String = "-1") {
        repository.cloudReqGetVideoCallHistoryList(viewModelScope, cloudDeviceId, channelId, timestamp, "", object : ResponseHandler<String> {
            override fun onRequest() {
                // Emitted again for every page request, not only for the first.
                pageLoadState.value = PAGE_LOAD_STATE_START
            }

            override fun onResponse(errCode: Int, res: String, error: String) {
                if (errCode == 0) {
                    TPGson.fromJson(res, VideoCallHistoryListBean::class.java)?.let { listBean ->
                        listBean.eventList?.let { allHistory.addAll(it) }
                        // Any nextTimestamp other than "0" requests the next page recursively, so
                        // success is reported once, after the last page. For example, three pages
                        // with cursors "-1", then t1, then t2 (which answers "0") fill allHistory
                        // over three calls.
                        if (!TextUtils.equals(listBean.nextTimestamp, "0")) {
                            listBean.nextTimestamp?.let { loadPage(it) }
                        } else {
                            pageLoadState.value = PAGE_LOAD_STATE_SUCCESS
                            // 全部分页加载完成后，筛选出未接听的记录
                            notAnsweredHistory.addAll(allHistory.filter { it.callStatus == CloudVideoCallApi.CallState.NOT_ANSWERED.value })
                        }
                        return
                    }
                    pageLoadState.value = PAGE_LOAD_STATE_ERROR
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(-1))
                } else {
                    pageLoadState.value = PAGE_LOAD_STATE_ERROR
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(errCode))
                }
            }
        })
    }
}
