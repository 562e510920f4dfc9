package ralrorex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus
import cloudstorage.CloudNotificationManager
import com.jaltatia.tpserviceexportmodule.bean.CloudNotificationServiceInfo

/**
 * The cloud reminder plans of the account (CloudReminderMealListActivity): every page of the
 * account's reminder plans, from CloudNotificationManager. The list handed out stays the same
 * object, so a list shown from it only needs a redraw after each load.
 */
class CloudNotificationViewModel : BaseViewModel2() {

    private val notificationServices = ArrayList<CloudNotificationServiceInfo>()
    private val _requestResult = MutableLiveData<Int>()

    /** The code of the last load, 0 when it succeeded. */
    val requestResult: LiveData<Int>
        get() = _requestResult

    fun getNotificationServices(): List<CloudNotificationServiceInfo> = notificationServices

    fun loadNotificationServices() {
        setLoadingStatus("")
        CloudNotificationManager.requestServiceListPage(viewModelScope, 0) { code ->
            setLoadingStatus(isFinished = true)
            if (code == 0) {
                notificationServices.clear()
                notificationServices.addAll(CloudNotificationManager.getServiceList())
            }
            _requestResult.value = code
        }
    }
}
