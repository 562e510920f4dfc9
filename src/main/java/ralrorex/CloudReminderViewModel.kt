package ralrorex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus
import callbacks.ResponseHandler
import cloudstorage.PelreRexServiceManagerImpl
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudAccountDimensionPushBean

/**
 * The account's cloud reminder settings (CloudReminderSettingActivity): the push settings kept by
 * the cloud for the whole account, and the official numbers the phone reminders call from. A
 * change is shown only once the cloud has taken it.
 */
class CloudReminderViewModel : BaseViewModel2() {

    private val _pushInfo = MutableLiveData<CloudAccountDimensionPushBean?>()
    val pushInfo: LiveData<CloudAccountDimensionPushBean?>
        get() = _pushInfo

    private val _contactNames = MutableLiveData<List<String>?>()

    /** The numbers the phone reminders call from, as the contact to save offers them. */
    val contactNames: LiveData<List<String>?>
        get() = _contactNames

    fun loadData() {
        setLoadingStatus("")
        PelreRexServiceManagerImpl.queryAccountDimensionPush(viewModelScope) { error, bean ->
            setLoadingStatus(isFinished = true)
            if (error == 0) {
                _pushInfo.value = bean
            } else {
                setLoadingStatus(toastMessage = TPNetworkContext.getErrorMessage(error))
            }
        }
        PelreRexServiceManagerImpl.queryPushMobiles(viewModelScope, object : ResponseHandler<ArrayList<String?>?> {
            override fun onResponse(code: Int, response: ArrayList<String?>?, message: String) {
                if (code == 0) {
                    _contactNames.value = response?.filterNotNull().orEmpty()
                }
            }
        })
    }

    /** Shows settings already saved elsewhere (the time plan page). */
    fun updatePushInfo(info: CloudAccountDimensionPushBean) {
        _pushInfo.value = info
    }

    fun savePushInfo(info: CloudAccountDimensionPushBean) {
        setLoadingStatus("")
        PelreRexServiceManagerImpl.updateAccountDimensionPush(viewModelScope, info) { error ->
            setLoadingStatus(isFinished = true)
            if (error == 0) {
                _pushInfo.value = info
            } else {
                setLoadingStatus(toastMessage = TPNetworkContext.getErrorMessage(error))
            }
        }
    }
}
