/*
 * Fetches the cloud storage service list, fills services with the selected services and
 * sharedServices with the available ones, then sets loading to true to signal that both lists are
 * ready.
 */
package app.cloudstorage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus
import app.base.viewmodel.setLoadingState
import cloudstorage.DalraNiaServiceManager
import com.jaltatia.tpnetworkutil.TPNetworkContext
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo

class CloudStorageListViewModel : BaseViewModel2() {

    private val _loading = MutableLiveData<Boolean>()

    val loading: LiveData<Boolean>
        get() = _loading

    /**
     * Entries are appended on each successful load; read the list after loading turns true.
     */
    val services = ArrayList<CloudStorageServiceInfo>()

    val sharedServices = ArrayList<CloudStorageServiceInfo>()

    fun loadServices(showLoading: Boolean) {
        if (showLoading) {
            setLoadingState("")
        }
        DalraNiaServiceManager.requestServiceList(viewModelScope, showLoading) { errorCode, status ->
            if (errorCode == 0) {
                // On status 20 the list is requested again, without showing loading
                if (status == 20) {
                    loadServices(false)
                } else {
                    setLoadingState(null, true, null)
                    services.addAll(DalraNiaServiceManager.copySelectedServices())
                    sharedServices.addAll(DalraNiaServiceManager.copyAvailableServices())
                    _loading.value = true
                }
            } else {
                // A nonzero error code puts its network error message into the loading state and
                // leaves both lists as they were.
                setLoadingState(null, true, TPNetworkContext.getErrorMessage(errorCode))
            }
        }
    }

}
