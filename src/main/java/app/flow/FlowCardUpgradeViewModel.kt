/*
 * Loads one flow card's info and the upgrade packages for an upgrade screen. fetchCardInfo either
 * reads the card from FlowCardCache or requests the device's cards. From those cards it picks the
 * one matching selectedIccId, or else the one whose use status is "inUse". upgradeCard queries the
 * order for the current card's ICCID and, on success, refreshes that card in realtime.
 * loadUpgradeableItems serves cached items or fetches them, caching them only on success.
 */
package app.flow

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.flowcard2.FlowCardCache
import app.flowcard2.cloudReqGetFlowCardInfo
import app.flowcard2.cloudFlowCardReqUpgradeableList
import app.flowcard2.findByIccId
import app.flowcard2.findByUseStatus
import callbacks.ResponseHandler
import cloudstorage.CloudOrderManager
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpserviceimplmodule.bean.FlowCardUpgradeableItemBean

class FlowCardUpgradeViewModel : BaseViewModel2() {
    val upgradeableItems: MutableLiveData<List<FlowCardUpgradeableItemBean>> = MutableLiveData()
    val cardInfo: MutableLiveData<FlowCardInfoBean> = MutableLiveData()

    /**
     * When empty, fetchCardInfo picks the in-use card instead of matching an ICCID.
     */
    var selectedIccId: String = ""

    fun fetchCardInfo(isRealtime: Boolean, cloudDeviceID: String, showLoading: Boolean = true) {
        if (!isRealtime) {
            // A non-realtime read skips both the network and the loading state.
            cardInfo.value = FlowCardCache.getInstance().findCard(cloudDeviceID, selectedIccId)
            return
        }
        if (showLoading) {
            updateBaseUIState("")
        }
        this@FlowCardUpgradeViewModel.viewModelScope.cloudReqGetFlowCardInfo(cloudDeviceID) { errorCode, bean ->
            //优先获取传入的 ICCID 对应的卡片信息，没有则找在用的
            var infoBean = if (selectedIccId.isNotEmpty()){
                findByIccId(bean, selectedIccId)
            }else{
                findByUseStatus(bean, "inUse")
            }
            // Loading ends before the error check, and cardInfo is still assigned the lookup
            // result when errorCode is nonzero.
            updateBaseUIState(null, true)
            if (errorCode != 0){
                val errorMsg =  TPNetworkContext.getErrorMessage(errorCode)
                updateBaseUIState(errorMsg)
            }
            cardInfo.value = infoBean
        }
    }

    fun upgradeCard(cloudDeviceID: String) {
        val currentCardInfo = cardInfo.value
        // If no card is loaded yet, the order query is sent with an empty ICCID.
        val iccID = currentCardInfo?.iccID ?: ""
        CloudOrderManager.queryOrderByIccId(
            this@FlowCardUpgradeViewModel.viewModelScope,
            iccID,
            object : ResponseHandler<String> {
                override fun onResponse(errorCode: Int, res: String, error: String) {
                    if (errorCode == 0) {
                        // A successful order query triggers a realtime refresh with showLoading
                        // false, since onRequest already called updateBaseUIState("").
                        fetchCardInfo(true, cloudDeviceID,false)
                    } else {
                        // A failed query ends loading and shows the error, leaving cardInfo
                        // unchanged.
                        updateBaseUIState(null,true,TPNetworkContext.getErrorMessage(errorCode))
                    }
                }

                override fun onRequest() {
                    updateBaseUIState("")
                }

            })
    }

    fun loadUpgradeableItems() {
        val items = FlowCardCache.getInstance().upgradeableItems
        // An empty cache triggers a request. A failed fetch still publishes its items but is not
        // cached, so the next call requests again.
        if (items.isEmpty()) {
            updateBaseUIState("")
            this@FlowCardUpgradeViewModel.viewModelScope.cloudFlowCardReqUpgradeableList { errorCode, items ->
                updateBaseUIState(null, true)
                upgradeableItems.value = items
                if (errorCode == 0)
                    FlowCardCache.getInstance().upgradeableItems = items
                else
                    updateBaseUIState(TPNetworkContext.getErrorMessage(errorCode, 4))
            }
        } else {
            upgradeableItems.value = items
        }
    }
}
