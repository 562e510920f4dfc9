package ralrorex

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.cloudstorage3.ServiceHub
import cloudservice.sortByState
import cloudstorage.CloudStorageServiceManagerImpl
import cloudstorage.batchGetPushConfigs
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo
import com.jaltatia.tpserviceimplmodule.bean.PelreRexBatchPushInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The cloud storage services a cloud reminder can be set on (CloudReminderDeviceSelectActivity):
 * the account's services in use, sorted by state, the ones chosen for a batch setting, and the
 * services' push configs from the cloud.
 */
class CloudStorageViewModel : BaseViewModel2() {

    private val _storageServices = MutableLiveData<MutableList<CloudStorageServiceInfo>>()
    val storageServices: LiveData<MutableList<CloudStorageServiceInfo>> get() = _storageServices
    private val _pushInfoList = MutableLiveData<List<PelreRexBatchPushInfoBean>>()
    val pushInfoList: LiveData<List<PelreRexBatchPushInfoBean>> get() = _pushInfoList

    /** The services chosen for the batch setting; the screen changes it in place. */
    private val cachedStorageServices = ArrayList<CloudStorageServiceInfo>()

    fun loadStorageServices() {
        val services = CloudStorageServiceManagerImpl.getUsedServiceInfoList().toMutableList()
        sortByState(services)
        _storageServices.value = services
        val devices = services.map { Pair(it.cloudDeviceID, it.channelID) }
        viewModelScope.launch {
            val (code, list) = withContext(Dispatchers.IO) { batchGetPushConfigs(devices) }
            if (code == 0) {
                _pushInfoList.value = list
            } else {
                updateBaseUIState(showToastMsg = TPNetworkContext.getErrorMessage(code))
            }
        }
    }

    fun getCachedStorageServices(): MutableList<CloudStorageServiceInfo> = cachedStorageServices

    /** Every listed service is chosen (an empty list never is). */
    fun isCacheSynced(): Boolean {
        val services = _storageServices.value.orEmpty()
        return services.isNotEmpty() && cachedStorageServices.containsAll(services)
    }

    fun clearCachedServices() {
        cachedStorageServices.clear()
    }

    /** Chooses every listed service. */
    fun refreshCachedServices() {
        cachedStorageServices.clear()
        cachedStorageServices.addAll(_storageServices.value.orEmpty())
    }

    /** There is at least one service to choose. */
    fun isStorageServiceActive(): Boolean = !_storageServices.value.isNullOrEmpty()

    /**
     * A bound device of the account that supports cloud storage has no service in the list (the
     * same devices the coupon device choice offers).
     */
    fun hasMissingStorageService(): Boolean {
        val served = _storageServices.value.orEmpty().map { it.cloudDeviceID }.toSet()
        return ServiceHub.instance.deviceListService.getDeviceList(0).any {
            !it.isOthers() && it.isBind && it.isSupportCloudStorage() && it.getCloudDeviceID() !in served
        }
    }
}
