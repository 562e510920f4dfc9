package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import callbacks.ResponseHandler
import cloudstorage.CloudOrderManager
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceimplmodule.order.OrderInvoiceSendToEmailActivity

/**
 * Sends the invoice of one order to an e-mail address through the cloud's order service.
 * sendInvoiceSuccessResult is 0 while the request runs and 1 once the cloud accepted it; a
 * refused request closes the loading box and shows the cloud's error.
 */
class OrderInvoiceSendToEmailViewModel : BaseViewModel2() {
    private var orderId = ""

    private val _sendInvoiceSuccessResult = MutableLiveData<Int>()
    val sendInvoiceSuccessResult: LiveData<Int> get() = _sendInvoiceSuccessResult

    fun initOrderId(orderId: String) {
        this.orderId = orderId
    }

    fun sendInvoice(email: String) {
        CloudOrderManager.sendInvoiceEmail(viewModelScope, orderId, email, object : ResponseHandler<String> {
            override fun onRequest() {
                _sendInvoiceSuccessResult.value = 0
            }

            override fun onResponse(code: Int, response: String, message: String) {
                if (code == 0) {
                    updateBaseUIState(dismissLoading = true)
                    _sendInvoiceSuccessResult.value = 1
                } else {
                    updateBaseUIState(dismissLoading = true, showToastMsg = TPNetworkContext.getErrorMessage(code))
                }
            }
        }, OrderInvoiceSendToEmailActivity.getReqTag())
    }
}
