/*
 * Fetches a device's LTE base info and LTE status as two independent requests and publishes each
 * result through its own LiveData. Both requests share pendingRequests. Each one increments it and
 * raises the loading state on the calling thread, then runs the query on the IO dispatcher and
 * decrements the count. Back on the main thread it reports loading as finished only when the count
 * reaches zero. A failed request leaves its LiveData unchanged and shows the network error text as
 * a toast instead.
 */
package devicesetting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.base.viewmodel.BaseViewModel2
import app.devicesetting.queryLteBaseInfo
import app.devicesetting.queryLteStatusInfo
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceLTEBaseInfoBean
import com.jaltatia.tpdevicesettingimplmodule.bean.DeviceLTEStatusInfoBean
import com.jaltatia.tpnetworkutil.TPNetworkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *Describe:流量卡详情
 */
class FlowCardInfoDetailViewModel : BaseViewModel2() {

    /**
     * Number of LTE requests started and not yet returned; loading is reported finished only when
     * it drops back to zero.
     */
    private var pendingRequests = 0 //请求的数量
    private val statusLiveData = MutableLiveData<DeviceLTEStatusInfoBean>() //LTE状态
    private val baseInfoLiveData = MutableLiveData<DeviceLTEBaseInfoBean>() //LTE基本信息

    /**
     * 获取等待数量
     */
    fun getPendingRequests(): Int {
        return this.pendingRequests
    }

    /**
     * 获取baseinfo
     */
    fun getBaseInfoLiveData(): MutableLiveData<DeviceLTEBaseInfoBean> {
        return this.baseInfoLiveData
    }

    /**
     * 获取status
     */
    fun getStatusLiveData(): MutableLiveData<DeviceLTEStatusInfoBean> {
        return this.statusLiveData
    }

    /**
     * 请求device的LTE基本信息
     * @param devID String
     * @param channelIndex Int
     * @param streamIndex Int
     */
    fun requestDeviceLTEInfoBean(devID: String, channelIndex: Int, streamIndex: Int) {
        {
            // Counted before the coroutine starts, so a second request issued right after this one
            // sees the first still pending.
            this.pendingRequests++
            updateLoadingStatus("")
        }()

        viewModelScope.launch(Dispatchers.IO) {
            val netStatusResponsePair = queryLteBaseInfo(devID, channelIndex, streamIndex)
            val errorCode = netStatusResponsePair.first
            // Here the count drops on the IO thread before the switch to Main, whereas the status
            // request drops it inside the Main block.
            this@FlowCardInfoDetailViewModel.setPendingRequests(this@FlowCardInfoDetailViewModel.getPendingRequests() - 1)
            withContext(Dispatchers.Main) {//回主线程进行loading更新
                if (errorCode == 0) {
                    // With both requests in flight, the first reply leaves the count at 1 and
                    // loading stays; the second brings it to 0 and ends it.
                    updateLoadingStatus(isFinished = this@FlowCardInfoDetailViewModel.getPendingRequests() == 0)
                    // Assigning value needs the main thread, which is why the withContext block
                    // above wraps this.
                    baseInfoLiveData.value = netStatusResponsePair.second

                }
                else {
                    // An error still decrements the count, so a failed call does not hold the
                    // loading state open for the other request; the code is turned into a message
                    // for the toast.
                    updateLoadingStatus(isFinished = this@FlowCardInfoDetailViewModel.getPendingRequests() == 0, toastText = TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        }
    }

    /**
     * 请求device的LTE status
     * @param devID String
     * @param channelIndex Int
     * @param streamIndex Int
     */
    fun requestDeviceLTEStatusBean(devID: String, channelIndex: Int, streamIndex: Int) {
        {
            this.pendingRequests++
            updateLoadingStatus("")
        }()

        viewModelScope.launch(Dispatchers.IO) {
            val netStatusResponsePair = queryLteStatusInfo(devID, channelIndex, streamIndex)
            val errorCode = netStatusResponsePair.first

            withContext(Dispatchers.Main) {
                {
                    this@FlowCardInfoDetailViewModel.setPendingRequests(this@FlowCardInfoDetailViewModel.getPendingRequests() - 1)
                }()
                if (errorCode == 0) {
                    updateLoadingStatus(isFinished = this@FlowCardInfoDetailViewModel.getPendingRequests() == 0)
                    statusLiveData.value = netStatusResponsePair.second

                }
                else {
                    updateLoadingStatus(isFinished = this@FlowCardInfoDetailViewModel.getPendingRequests() == 0, toastText = TPNetworkContext.getErrorMessage(errorCode))
                }
            }
        }
    }

    /**
     * 设置等待请求数量
     * @param pendingRequests Int
     */
    fun setPendingRequests(pendingRequests: Int) {
        {
            // Plain assignment with no bounds check; both request methods pass the current count
            // minus one.
            this.pendingRequests = pendingRequests
        }()
    }
}
