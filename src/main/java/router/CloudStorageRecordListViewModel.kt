/*
 * Builds the list of cloud-storage devices that have recordings, then fetches today's event count
 * for each listed device. A load starts with reset(), which pages through the unbind device list.
 * It then checks each unbound device for events and, once all of those checks finish, runs
 * checkRecords over the channels from the device info service. Each event check is tracked in
 * requestJobs, and the list is sorted and COMPLETED is posted to listState only when that map
 * drains. loadGeneration is captured by each paged and event request so callbacks from a
 * superseded load do nothing; loadRecordCounts is meant to run after COMPLETED.
 */
package router

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import callbacks.RequestExecutor
import com.jaltatia.filelistplaybackimpl.bean.CloudStorageRecordBean
import com.jaltatia.filelistplaybackimpl.bean.GetEventCountOfDateReq
import com.jaltatia.filelistplaybackimpl.bean.GetEventCountOfDateResponse
import com.jaltatia.filelistplaybackimpl.bean.GetEventListByPageReq
import com.jaltatia.filelistplaybackimpl.bean.GetEventListByPageResponse
import com.jaltatia.filelistplaybackimpl.bean.GetUnbindDeviceListByPageReq
import com.jaltatia.filelistplaybackimpl.bean.GetUnbindDeviceListByPageResponse
import com.jaltatia.gson.TPGson
import com.jaltatia.tpfilelistplaybackexport.router.DeviceInfoServiceForCloudStorage
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.service.DepositService
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.service.ServiceService
import com.jaltatia.tpshareexportmodule.ShareService
import com.jaltatia.util.TPTimeUtils
import device2.DeviceCapabilities
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.coroutines.Job
import playback.cache.PlaybackDataCache
import com.melsaro.ipc.R.string as StringRes
import java.text.DateFormat

class CloudStorageRecordListViewModel : BaseViewModel2() {

    companion object {
        /**
         * These are sent as the max id, min id and count of every getEventListByPage request; only
         * whether the returned event list is non-empty is used.
         */
        const val EVENT_MAX_ID = "-1"
        const val EVENT_MIN_ID = "-1"
        const val EVENT_MIN_NUM = 1

        const val SHOW_RECORD_LIST_PAGE_SIZE = 20

        /**
         * listState holds 0 after reset, then ERROR_UNKNOWN if the unbind list fetch fails, or
         * COMPLETED once every event check has finished.
         */
        const val ERROR_UNKNOWN = 1
        const val COMPLETED = 2
    }

    private val serviceService: ServiceService =
        ARouter.getInstance().build("/Service/ServiceService").navigation() as ServiceService
    private val shareService: ShareService =
        ARouter.getInstance().build("/Share/ShareService").navigation() as ShareService
    private val deviceInfoService = ARouter.getInstance()
        .build("/DevInfoManager/DevInfoForCloudStorage")
        .navigation() as DeviceInfoServiceForCloudStorage
    /**
     * Accumulates every page of the unbind device list for the current load; it is cleared only in
     * reset.
     */
    private val unbindDeviceList = arrayListOf<CloudStorageRecordBean>()
    /**
     * In-flight event checks keyed by bean; an empty map after a batch is the signal to move on to
     * the next stage or finish.
     */
    private val requestJobs = hashMapOf<CloudStorageRecordBean, Job>()
    /**
     * Beans confirmed to have recordings, plus bound channels whose service info is in state 1 or
     * 2, which are added without a request.
     */
    private val showRecordList = arrayListOf<CloudStorageRecordBean>()
    private val listState = MutableLiveData<Int>()
    private var remainingCount = 0 // 待完成的请求数量
    private var loadGeneration = 0 // 当前加载轮次
    /**
     * Posted true once every count request started by loadRecordCounts has reached its cancel
     * callback.
     */
    private val countDoneState = MutableLiveData<Boolean>()

    /**
     * 检查cloudStorageChannelList中的事件列表是否有录像情况
     */
    private fun checkRecords() {
        // Runs after the unbind checks drain, or directly when there were no unbind devices; beans
        // added here are not marked isUnbindDevs.
        val allCloudStorageChannels = deviceInfoService.getCloudStorageChannels()
        if (allCloudStorageChannels.isNotEmpty()) {
            //请求录像列表数据
            allCloudStorageChannels.forEach { cloudStorageChannel ->
                if (cloudStorageChannel.isShareFromOthers()) {
                    // Shared channels are checked only when sharing is supported, and their
                    // request goes to the share link returned by shareService.
                    if (shareService.isShareSupported(
                            cloudStorageChannel.getProductType(),
                            cloudStorageChannel.getChannelId(),
                            2
                        ) && true
                    ) {
                        val recordBean = toRecordBean(cloudStorageChannel , false)
                        val shareLink =
                            shareService.getShareLink(
                                cloudStorageChannel.getProductType(),
                                cloudStorageChannel.getChannelId(),
                                false
                            )
                        checkEventList(recordBean, shareLink, false)
                    }
                } else if (cloudStorageChannel.isDepositFromOthers()) {
                    // The deposit service is looked up per channel; if it is absent, the channel
                    // is skipped without starting a request.
                    val depositService = ARouter.getInstance().build("/Deposit/DepositService")
                        .navigation() as? DepositService
                    depositService?.let {
                        if (it.checkDepositLimit(
                                cloudStorageChannel.getProductType(),
                                4
                            ) && true
                        ) {
                            val recordBean = toRecordBean(cloudStorageChannel , false)
                            checkEventList(recordBean, isDeposit = true)
                        }
                    }
                } else {
                    val cloudStorageServiceInfo = serviceService.findCloudStorageInfo(
                        cloudStorageChannel.getProductType(),
                        cloudStorageChannel.getChannelId()
                    )
                    val recordBean = toRecordBean(cloudStorageChannel , false)
                    // For states 1 or 2, the bean is listed without checking for events; any other
                    // state, or no service info, starts an event check.
                    if (cloudStorageServiceInfo != null && (cloudStorageServiceInfo.state == 1 || cloudStorageServiceInfo.state == 2)) {
                        showRecordList.add(recordBean)
                    } else {
                        checkEventList(recordBean)
                    }

                }
            }
            // Event checks register their jobs synchronously, so an empty map here means no
            // request was started and the list can be finished immediately.
            if (requestJobs.isEmpty()) {
                sortRecords()
                listState.postValue(COMPLETED)
            }
        } else {
            sortRecords()
            listState.postValue(COMPLETED)
        }
    }

    /**
     * 处理未绑定设备列表，加载录像
     */
    private fun processUnbindDevices() {
        if (unbindDeviceList.isNotEmpty()) {
            unbindDeviceList.forEach {
                // The flag matters later: it sorts these beans first, excludes them from count
                // loading, and makes their last finished check start checkRecords.
                it.isUnbindDevs = true
                checkEventList(it, domainUrl = null, isDeposit = false)
            }
        } else {
            checkRecords()
        }
    }

    /**
     * 状态重置
     */
    fun reset() {
        // This uses setValue rather than postValue, so reset must be called on the main thread.
        listState.value = 0
        requestJobs.clear()
        unbindDeviceList.clear()
        showRecordList.clear()
        // Callbacks of earlier loads compare against this and are ignored.
        loadGeneration++
        fetchUnbindDeviceList(0)
    }

    /**
     * 加载当天各录像的录像数量
     */
    fun loadRecordCounts() {
        val df: DateFormat = TPTimeUtils.getSimpleDateFormatInGMTByTimeZone(
            BaseApplication.getContext().getString(StringRes.date_format)
        )
        val date = df.format(TPTimeUtils.getCalendarInGMTByTimeZone().getTime())
        // Only bound devices get counts; if none remain, remainingCount is 0 and countDoneState is
        // never posted.
        val displayBeanList = showRecordList.filter { !it.isUnbindDevs }
        remainingCount = displayBeanList.size
        displayBeanList.forEach {
            fetchEventCountOfDate(it, date)
        }
    }

    /**
     * 调用getEventCountOfDate获取录像数量（某个录像，某个日期）
     */
    private fun fetchEventCountOfDate(recordBean: CloudStorageRecordBean, curDate: String) {
        val req = GetEventCountOfDateReq(
            recordBean.deviceId,
            clampChannelId(recordBean.channelId),
            curDate,
            TPTimeUtils.getTimeZoneName()
        )
        // The share link and the deposit flag are looked up again from the device and clamped
        // channel, so shared and deposited devices are queried the same way as in checkRecords.
        val url =
            shareService.getShareLink(recordBean.deviceId, clampChannelId(recordBean.channelId), false)
        val isDeposit = deviceInfoService.getCloudStorageChannel(
            recordBean.deviceId, clampChannelId(recordBean.channelId), 0)?.isDepositFromOthers() == true
        RequestExecutor.executeRequestWithScope(
            scope = viewModelScope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/index/v1/",
                    "getEventCountOfDate",
                    req,
                    "service.bizCloud",
                    isDeposit,
                    url
                )
            },
            result = {
                if (it.first == 0) {
                    val resp = TPGson.fromJson(
                        it.second,
                        GetEventCountOfDateResponse::class.java
                    )
                    // recordNums is written only on a zero status code with a parsed response;
                    // otherwise the bean keeps its earlier value.
                    resp?.let { response ->
                        recordBean.recordNums = response.count
                    }
                }
            }, cancel = {
                remainingCount -= 1
                if (remainingCount == 0) {
                    // Count requests carry no generation check, so a reset during counting still
                    // decrements the same counter.
                    countDoneState.postValue(true)
                }
            })

    }

    /**
     * getEventCountOfDate获取录像完成
     */
    fun getCountDoneState(): LiveData<Boolean> {
        return countDoneState
    }

    /**
     * 获取列表状态
     */
    fun getListState(): LiveData<Int> {
        return listState
    }

    /**
     * 获取showRecordList
     */
    fun getShowRecordList(): ArrayList<CloudStorageRecordBean> {
        return this.showRecordList
    }

    /**
     * 调用接口getUnbindDeviceListByPage获取未绑定设备列表
     */
    private fun fetchUnbindDeviceList(start: Int) {
        // The generation is captured before the request so a reset while the request is in flight
        // makes both callbacks return early.
        val generation = loadGeneration
        val req = GetUnbindDeviceListByPageReq(
            start,
            SHOW_RECORD_LIST_PAGE_SIZE
        )
        RequestExecutor.executeRequestWithScope(
            scope = viewModelScope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/service/v1/",
                    "getUnbindDeviceListByPage",
                    req,
                    "service.bizCloud"
                )
            },
            result = {
                if (generation != loadGeneration) return@executeRequestWithScope
                if (it.first == 0) {
                    val resp = TPGson.fromJson(
                        it.second,
                        GetUnbindDeviceListByPageResponse::class.java
                    )
                    resp?.let { response ->
                        unbindDeviceList.addAll(response.deviceList)
                        // A positive nextStart requests the next page, for example start 0 then 20
                        // then 40 with page size 20, and processing waits until a page returns
                        // nextStart of 0 or less.
                        if (response.nextStart > 0) {
                            fetchUnbindDeviceList(response.nextStart)
                            return@executeRequestWithScope
                        }
                    }
                    // The playback cache is replaced with the full unbind list only after the last
                    // page arrives.
                    PlaybackDataCache.cloudRecords.clear()
                    PlaybackDataCache.cloudRecords.addAll(unbindDeviceList)

                    processUnbindDevices()
                } else {
                    // A non-zero status code on any page aborts the whole load; no event checks
                    // run.
                    listState.postValue(ERROR_UNKNOWN)
                }
            }, error = {
                if (generation != loadGeneration) return@executeRequestWithScope
                listState.postValue(ERROR_UNKNOWN)
            })
    }

    /**
     * 对showRecordList进行排序
     * 根据isUnbindDevs比较两个item哪个排在前面：负数-firstRecord排在前面，正数-secondRecord排在前面
     */
    private fun sortRecords() {
        // Unbind devices come first, then aliases are compared with String.compareTo, so within
        // each group "B" precedes "a" because upper case sorts before lower case.
        showRecordList.sortWith(Comparator { firstRecord, secondRecord ->
            if (firstRecord.isUnbindDevs == secondRecord.isUnbindDevs) {
                firstRecord.alias.compareTo(secondRecord.alias)
            } else if (firstRecord.isUnbindDevs) {
                -1
            } else {
                1
            }
        })
    }

    /**
     * 将DeviceCapabilities转化为CloudStorageRecordBean
     */
    fun toRecordBean(deviceCapabilities: DeviceCapabilities, isUnbind: Boolean): CloudStorageRecordBean {
        // Only the product type, storage type and unbind flag come from the capabilities; the
        // three strings are empty and the final argument is 0.
        return CloudStorageRecordBean(
            deviceCapabilities.getProductType(),
            deviceCapabilities.getStorageType(),
            "",
            "",
            "",
            isUnbind,
            0
        )
    }

    /**
     * 补齐channelID
     */
    fun clampChannelId(channelID: Int): Int {
        // Negative channel ids become 0, so -1 maps to 0 and 3 stays 3, before the id is sent in
        // any request.
        return if (channelID < 0) 0 else channelID
    }

    /**
     * 调用接口getEventListByPage获取录像列表
     */
    private fun checkEventList(
        recordBean: CloudStorageRecordBean,
        domainUrl: String? = null,
        isDeposit: Boolean = false
    ) {
        // Stale checks skip both adding to the list and the drain logic below, so a superseded
        // load cannot post COMPLETED.
        val generation = loadGeneration
        val req = GetEventListByPageReq(
            recordBean.deviceId,
            clampChannelId(recordBean.channelId),
            EVENT_MAX_ID,
            EVENT_MIN_ID,
            EVENT_MIN_NUM,
            null
        )
        val job: Job = RequestExecutor.executeRequestWithScope(scope = viewModelScope,
            request = {
                TPNetworkContext.submitCloudReqWithSubUrl(
                    "/tcss/index/v1/",
                    "getEventListByPage",
                    req,
                    "service.bizCloud",
                    isDeposit,
                    domainUrl
                )
            },
            result = {
                if (generation != loadGeneration) return@executeRequestWithScope
                if (it.first == 0) {
                    val resp = TPGson.fromJson(
                        it.second,
                        GetEventListByPageResponse::class.java
                    )
                    // A device is listed only if at least one event comes back; a failed status or
                    // empty list leaves it out silently.
                    if (resp != null && resp.eventList.isNotEmpty()) {
                        showRecordList.add(recordBean)
                    }

                }
            }, cancel = {
                if (generation != loadGeneration) return@executeRequestWithScope
                requestJobs.remove(recordBean)
                if (requestJobs.isEmpty()) {
                    // The bean that drains the map decides the next step: an unbind bean starts
                    // the bound channel pass, and a bound bean ends the load.
                    if (recordBean.isUnbindDevs) {
                        this.checkRecords()
                    } else {
                        sortRecords()
                        listState.postValue(COMPLETED)
                    }
                }
            })
        // The job is stored after the request is launched, so the drain check in the cancel
        // callback relies on the map containing this entry.
        requestJobs[recordBean] = job
    }

}
