/*
 * Fetches the subscription state for one service and publishes it as a pair of error code and
 * result string on resultLiveData. The isRequesting flag lets only one query run at a time.
 */
package cloud.dorreria

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import callbacks.ResponseHandler
import cloudstorage.CloudOrderManager

class CloudStorageIntroViewModel : ViewModel() {
    private val _resultLiveData = MutableLiveData<Pair<Int, String>>()
    private var isRequesting: Boolean = false
    /**
     * 云存储展示事件记录。
     */
    val showRecord = ShowEventRecord()

    val resultLiveData: LiveData<Pair<Int, String>> get() = _resultLiveData

    fun queryService(serviceId: String) {
        // A call made while a query is still pending is dropped, not queued. The flag is cleared
        // only inside onResponse, so a response that never arrives blocks every later query.
        if (isRequesting) return
        isRequesting = true
        CloudOrderManager.querySubscribeByService(viewModelScope, serviceId, object : ResponseHandler<String> {
            override fun onResponse(errCode: Int, result: String, errMsg: String) {
                isRequesting = false
                _resultLiveData.value = Pair(errCode, result)
            }
        })
    }

}
