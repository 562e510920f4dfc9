package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus
import callbacks.ResponseHandler
import cloudstorage.PelreRexServiceManagerImpl
import com.jaltatia.tpserviceexportmodule.bean.CloudStorageServiceInfo

/**
 * The view model of the cloud AI device choice (PelreRexChooseActivity): the AI service info of
 * each bound device channel that supports the AI assistant, to pick the devices a plan is bought
 * for.
 */
class CloudAIChooseViewModel : BaseViewModel2() {
    private val devices = MutableLiveData<List<CloudStorageServiceInfo>>()

    fun getDevicesLiveData(): LiveData<List<CloudStorageServiceInfo>> = devices

    fun loadDevices() {
        setLoadingStatus(loadingMessage = "")
        PelreRexServiceManagerImpl.bridgeFetchStoragePage(
            viewModelScope, aiDeviceChannels(), 0, ArrayList(),
            object : ResponseHandler<List<CloudStorageServiceInfo>> {
                override fun onResponse(code: Int, response: List<CloudStorageServiceInfo>, message: String) {
                    if (code == 0) {
                        setLoadingStatus(isFinished = true)
                        devices.value = ArrayList(response)
                    } else {
                        // A failed query clears the list, so no earlier entries stay selectable.
                        setLoadingStatus(isFinished = true, toastMessage = message)
                        devices.value = ArrayList()
                    }
                }
            }
        )
    }
}
