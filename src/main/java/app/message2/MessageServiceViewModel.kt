/*
 * Backs the service-message screen by passing list work to messageManager, which comes from the
 * base class. That work covers deleting, marking and reading messages by position, counting them
 * and syncing the list. After each delete or mark, the list is synced again, and the sync posts
 * true to refreshResult. Sharing and unsharing both refresh the device list first. Sharing then
 * calls share(), whose outcome lands in shareResult. Unsharing fetches deposits and hands the
 * outcome to UnshareFinishListener, which posts unshareResult. Loading and toast state go through
 * updateBaseUIState, and getServiceCategory and isTxtType sort a message by the first entry of its
 * subType.
 */
package app.message2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.flowcard2.cloudReqGetFlowCardInfo
import app.res2.ServiceLocator
import app.res2.TaskCallback
import callbacks.ResponseHandler
import com.jaltatia.ipc.bean.ServiceMsgBean
import com.jaltatia.tpmsgimplmodule.DevMsgOperaResult
import com.jaltatia.tpmsgimplmodule.ui.MessageServiceListActivity
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.FlowCardInfoBean
import com.jaltatia.tpshareexportmodule.ShareReqCallback
import device.DeviceBean2

class MessageServiceViewModel : MessageViewModelBase() {

    /**
     * Only ever receives true, which is posted when refreshList's sync finishes; no failure value
     * is posted here.
     */
    private val refreshResult = MutableLiveData<Boolean>()
    private val shareResult = MutableLiveData<Boolean>()
    /**
     * Internal rather than private so that UnshareFinishListener can post into it.
     */
    internal val unshareResult = MutableLiveData<Boolean>()

    fun getUnshareResultLive(): LiveData<Boolean> = unshareResult

    fun getShareResultLive(): LiveData<Boolean> = shareResult

    fun getRefreshResultLive(): LiveData<Boolean> = refreshResult

    /**
     * Positions index the list held by messageManager, the same list getMessage reads. The
     * callback syncs again whatever result, errInfo or msgErrCode says, so a failed delete still
     * reloads the list.
     */
    fun deleteMessages(posArray: IntArray) {
        messageManager.deleteServiceMessagesByPosition(posArray, object : DevMsgOperaResult {
            override fun onFinish(result: Boolean, errInfo: String, msgErrCode: Int) {
                refreshList()
            }

        })
    }

    // Maps the first sub type of a message to the action used for the given list type
    fun getServiceCategory(type: Int, bean: ServiceMsgBean): MessageServiceListActivity.ServiceAction {
        // A null or empty subType returns DEFAULT before type is looked at, so the firstOrNull
        // calls below always see a non-empty list.
        if (bean.subType == null || bean.subType.isEmpty())
            return MessageServiceListActivity.ServiceAction.DEFAULT


        // Only the first subType entry is read. For example, with subType [32, 5], type 0 gives
        // FLOW_CARD, and types 1 and 2 give FLOW_CARD_RECHARGE. Any type other than 0, 1 or 2
        // gives DEFAULT, and the 5 is never looked at.
        return when (type) {
            0 -> {
                when (bean.subType.firstOrNull()) {
                    2, 4, 3, 5, 6, 7, 25, 26, 27, 28, 29, 38, 40, 44, 46, 47 -> MessageServiceListActivity.ServiceAction.CLOUD
                    8, 9, 13, 14, 15, 10, 11, 12, 41 -> MessageServiceListActivity.ServiceAction.SHARE
                    16, 17, 18, 19 -> MessageServiceListActivity.ServiceAction.BUSINESS_SHARE
                    20, 21, 22, 23, 24, 42 -> MessageServiceListActivity.ServiceAction.CLOUD_AI
                    30, 31, 32, 33, 43, 61 -> MessageServiceListActivity.ServiceAction.FLOW_CARD
                    39, 56, 57, 58, 62 -> MessageServiceListActivity.ServiceAction.CLOUD_SPACE
                    34, 35, 36, 37 -> MessageServiceListActivity.ServiceAction.DEPOSIT
                    59, 60 -> MessageServiceListActivity.ServiceAction.VOUCHER_TO_USE
                    63, 66, 67, 65, 64, 68 -> MessageServiceListActivity.ServiceAction.CLOUD_REMINDER
                    else -> MessageServiceListActivity.ServiceAction.DEFAULT
                }
            }
            // In this branch some codes that type 0 handles, such as 27, 28 and 29, are not
            // listed, so they fall to DEFAULT.
            1 -> {
                when (bean.subType.firstOrNull()) {
                    2, 4, 8, 9, 13, 14, 15, 16, 20, 21, 3, 44, 46, 47 -> MessageServiceListActivity.ServiceAction.TXT
                    5, 6, 7 -> MessageServiceListActivity.ServiceAction.CLOUD_RENEW
                    10, 11, 12 -> MessageServiceListActivity.ServiceAction.SHARE_RENEW
                    17, 18, 19 -> MessageServiceListActivity.ServiceAction.BUSINESS_SHARE_RENEW
                    22, 23, 24 -> MessageServiceListActivity.ServiceAction.CLOUD_AI_RENEW
                    39, 57, 58 -> MessageServiceListActivity.ServiceAction.CLOUD_SPACE_RENEW
                    26 -> MessageServiceListActivity.ServiceAction.COUPON_TO_USE
                    25 -> MessageServiceListActivity.ServiceAction.DIAL_SERVICE
                    30, 31 -> MessageServiceListActivity.ServiceAction.FLOW_CARD_ADD_TO_CARD
                    32 -> MessageServiceListActivity.ServiceAction.FLOW_CARD_RECHARGE
                    34 -> MessageServiceListActivity.ServiceAction.NVR_OVERVIEW
                    35, 36, 37 -> MessageServiceListActivity.ServiceAction.DEPOSIT
                    40, 41, 43, 42 -> MessageServiceListActivity.ServiceAction.ORDER_TO_PAY
                    59, 60 -> MessageServiceListActivity.ServiceAction.VOUCHER_TO_USE
                    66, 67, 65, 64 -> MessageServiceListActivity.ServiceAction.CLOUD_REMINDER_RENEW
                    68 -> MessageServiceListActivity.ServiceAction.CLOUD_REMINDER_TO_PAY
                    else -> MessageServiceListActivity.ServiceAction.DEFAULT
                }
            }
            // One code can map differently per type. For example, 68 gives ORDER_TO_PAY here,
            // CLOUD_REMINDER_TO_PAY for type 1 and CLOUD_REMINDER for type 0.
            2 -> {
                when (bean.subType.firstOrNull()) {
                    13, 14, 15 -> MessageServiceListActivity.ServiceAction.TXT
                    2, 4, 3, 5, 6, 7, 44, 46, 47 -> MessageServiceListActivity.ServiceAction.CLOUD_RENEW
                    8, 9, 10, 11, 12 -> MessageServiceListActivity.ServiceAction.SHARE_RENEW
                    16, 17, 18, 19 -> MessageServiceListActivity.ServiceAction.BUSINESS_SHARE_RENEW
                    20, 21, 22, 23, 24 -> MessageServiceListActivity.ServiceAction.CLOUD_AI_RENEW
                    39, 56, 57, 58, 62 -> MessageServiceListActivity.ServiceAction.CLOUD_SPACE
                    26 -> MessageServiceListActivity.ServiceAction.COUPON_TO_USE
                    25 -> MessageServiceListActivity.ServiceAction.DIAL_SERVICE
                    27 -> MessageServiceListActivity.ServiceAction.COUPON_HISTORY
                    28, 38 -> MessageServiceListActivity.ServiceAction.COUPON
                    29 -> MessageServiceListActivity.ServiceAction.CLOUD_ORDER
                    33 -> MessageServiceListActivity.ServiceAction.FLOW_CARD
                    32 -> MessageServiceListActivity.ServiceAction.FLOW_CARD_RECHARGE
                    30, 31 -> MessageServiceListActivity.ServiceAction.FLOW_CARD_ADD_TO_CARD
                    34 -> MessageServiceListActivity.ServiceAction.NVR_OVERVIEW
                    35, 36, 37 -> MessageServiceListActivity.ServiceAction.DEPOSIT
                    40, 41, 43, 42, 68 -> MessageServiceListActivity.ServiceAction.ORDER_TO_PAY
                    59, 60 -> MessageServiceListActivity.ServiceAction.VOUCHER_TO_USE
                    63 -> MessageServiceListActivity.ServiceAction.CLOUD_REMINDER
                    66, 67, 65, 64 -> MessageServiceListActivity.ServiceAction.CLOUD_REMINDER_RENEW
                    else -> MessageServiceListActivity.ServiceAction.DEFAULT
                }
            }
            else -> MessageServiceListActivity.ServiceAction.DEFAULT
        }
    }

    fun getMessage(position: Int): ServiceMsgBean = messageManager.getServiceMsgAt(position)

    /**
     * Like deleteMessages, this syncs the list again after any outcome, so the read state shown
     * comes from the fresh sync.
     */
    fun markMessages(posArray: IntArray, read: Boolean) {
        messageManager.markServiceMessagesByPosition(posArray, read, object : DevMsgOperaResult {
            override fun onFinish(result: Boolean, errInfo: String, msgErrCode: Int) {
                refreshList()
            }

        })
    }

    /**
     * When shareOn is true, the device list is refreshed before share() runs. When it is false,
     * share() runs at once with no refresh.
     */
    fun toggleShare(shareOn: Boolean) {
        if (shareOn) {
            ServiceLocator.deviceListService.refreshDeviceList(true, object : ResponseHandler<Int> {
                // A new handler object is made on each toggleShare call, so this flag starts false
                // every time. It only guards responses that come to the same handler after share()
                // has started.
                private var shared = false

                override fun onRequest() {
                    updateBaseUIState(showLoadingMsg = "")
                }

                // After a successful refresh, share() runs only when result is 1; the refresh's
                // other results close the loading box unless share() has taken it over. A failed
                // refresh still goes on to share().
                override fun onResponse(errorCode: Int, result: Int, message: String) {
                    if (errorCode == 0) {
                        if (result == 1) {
                            shared = true
                            share()
                        } else if (!shared) {
                            updateBaseUIState(dismissLoading = true)
                        }
                    } else {
                        share()
                    }
                }
            })
        } else {
            share()
        }
    }

    /**
     * The deposit fetch happens after the device-list refresh. UnshareFinishListener, not this
     * method, closes the loading state and posts unshareResult.
     */
    fun unshareDevice() {
        ServiceLocator.deviceListService.refreshDeviceList(true, object : ResponseHandler<Int> {
            override fun onRequest() {
                updateBaseUIState(showLoadingMsg = "")
            }

            // errorCode, result and message are not read, so deposits are fetched whatever the
            // refresh outcome was.
            override fun onResponse(errorCode: Int, result: Int, message: String) {
                ServiceLocator.depositService
                    .fetchAllDeposits(true, UnshareFinishListener(this@MessageServiceViewModel))
            }

        })
    }

    /**
     * The loading state is closed before the result is posted. A result of 0 posts true. Any other
     * code posts false and shows the error text TPNetworkContext gives for that code.
     */
    fun share() {
        ServiceLocator.shareService.reqShareOperation(viewModelScope, object : ShareReqCallback {
            override fun onLoading() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish(result: Int) {
                updateBaseUIState(dismissLoading = true)
                if (result == 0) {
                    shareResult.postValue(true)
                } else {
                    shareResult.postValue(false)
                    updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(result))
                }
            }

        })
    }

    /**
     * The loading state opens before the request and closes before callback runs, so the caller
     * sees a cleared UI. errCode and a possibly null flowCards list are passed through unchanged.
     */
    fun loadFlowCards(deviceBean: DeviceBean2, callback: (Int, ArrayList<FlowCardInfoBean>?) -> Unit) {

        updateBaseUIState(showLoadingMsg = "")
        // A null cloudDeviceID is replaced with an empty string rather than skipping the request.
        viewModelScope.cloudReqGetFlowCardInfo(deviceBean.cloudDeviceID ?: "") { errCode, flowCards ->
            updateBaseUIState(dismissLoading = true)
            callback(errCode, flowCards)
        }
    }

    fun getUnreadCount(): Int {
        return messageManager.getServiceMsgCount()
    }

    /**
     * The sync is given viewModelScope and has no failure branch. onFinish always closes the
     * loading state and posts true, which deleteMessages and markMessages rely on to update the
     * screen.
     */
    fun refreshList() {
        messageManager.syncServiceMessages(viewModelScope, object : TaskCallback {
            override fun onStart() {
                updateBaseUIState(showLoadingMsg = "")
            }

            override fun onFinish() {
                updateBaseUIState(dismissLoading = true)
                refreshResult.postValue(true)
            }

        })
    }

    /**
     * A null bean, or a null or empty subType, gives false. Only a first entry of 13, 14 or 15
     * gives true; these are the codes getServiceCategory maps to TXT for type 2.
     */
    fun isTxtType(bean: ServiceMsgBean?): Boolean {
        return when (bean?.subType?.firstOrNull()) {
            13, 14, 15 -> true
            else -> false
        }
    }
}
