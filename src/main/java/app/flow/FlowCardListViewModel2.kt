/*
 * Holds the flow card list for a screen and refreshes it from the cloud. loadCards collects cloud
 * device IDs and batch-requests their card infos, then publishes the result to cardList. In
 * single-card mode it uses only selectedDeviceId; otherwise it uses the device list. activateCard
 * requests a free-trial activation. On success it reloads the list with isSyncCloud true, so
 * progress is reported through loadingState instead of cardListState.
 */
package app.flow

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.flowcard2.FlowCardCache
import app.flowcard2.cloudBatchReqGetFlowCardInfos
import app.cloudstorage3.ServiceHub
import cloudstorage.CloudOrderManager
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBeanWithDevID

class FlowCardListViewModel2 : BaseViewModel2() {

    var singleCardMode = false

    /**
     * Starts with the cards already held in FlowCardCache, so observers see cached data before any
     * request returns.
     */
    private val _cardList = MutableLiveData<List<FlowCardInfoBeanWithDevID>>(FlowCardCache.getInstance().allCards)
    val cardList: LiveData<List<FlowCardInfoBeanWithDevID>> get() = _cardList

    /**
     * Set to 0 while a non-sync load runs, 1 after success or when no devices qualify, and 2 after
     * a failed request.
     */
    private val cardListState: MutableLiveData<Int> = MutableLiveData()

    private val _loadingState = MutableLiveData<Boolean>(false)
    val loadingState: LiveData<Boolean> get() = _loadingState

    private val _activationResult = MutableLiveData<Boolean?>()
    val activationResult: LiveData<Boolean?> get() = _activationResult

    /**
     * Read only when singleCardMode is true; it is then the single ID sent, even if still empty.
     */
    var selectedDeviceId: String = ""

    fun activateCard(flowCardInfo: FlowCardInfoBeanWithDevID) {
        val deviceBean =
            ServiceHub.devInfoService.getDeviceInfo(flowCardInfo.cloudDeviceId, -1, 0)
        updateBaseUIState("")
        // The callback treats errorCode 0 as success; any other code publishes false and passes a
        // message from TPNetworkContext into the base UI state.
        CloudOrderManager.activateFreeTrial(
            this@FlowCardListViewModel2.viewModelScope,
            flowCardInfo.iccID,
            flowCardInfo.cloudDeviceId,
            deviceBean!!.getAlias()
        ) { errorCode ->
            if (errorCode == 0) {
                _activationResult.value = true
                updateBaseUIState(null, true)
//               刷新流量卡数据
                loadCards(true)
            } else {
                _activationResult.value = false
                updateBaseUIState(null, true, TPNetworkContext.getErrorMessage(errorCode, 4))
            }
        }
    }

    /**
     * 加载流量卡列表
     * @param isSyncCloud 是否同步当前展示云端数据，处理流量卡激活请求后，云端数据采用刷列表方式，该请求loading点同步在页面，其他请求内部处理
     */
    fun loadCards(isSyncCloud: Boolean = false ) {

        val deviceIds = ArrayList<String>()
        if (singleCardMode) {
            deviceIds.add(selectedDeviceId)
        } else {
            // Only devices that are bound, not isOthers and support LTE are queried.
            ServiceHub.deviceListService.getDeviceList(0).forEach {
                if (!it.isOthers() && it.isBind && it.isSupportLTE){
                    deviceIds.add(it.getCloudDeviceID())
                }
            }
        }
        // With no devices there is nothing to request, so the matching progress flag is finished
        // and the list emptied, leaving no stale cards on screen.
        if (deviceIds.isEmpty()) {
            if (isSyncCloud)
                _loadingState.value = false
            else
                cardListState.value = 1
            _cardList.value = ArrayList()
            return
        }
        if (isSyncCloud)
            _loadingState.value = true
        else
            cardListState.value = 0
        // loadingState is cleared before the error check, so it ends on both outcomes; an error
        // also empties the list.
        cloudBatchReqGetFlowCardInfos(this@FlowCardListViewModel2.viewModelScope, deviceIds) { errorCode, list ->
            if (isSyncCloud)
                _loadingState.value = false
            if (errorCode == 0) {
                _cardList.value = list
                cardListState.value = 1
            } else {
                _cardList.value = ArrayList()
                cardListState.value = 2
            }
        }
    }
}
