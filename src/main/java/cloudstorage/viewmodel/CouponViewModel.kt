/*
 * Loads coupon groups for a side-panel mode, requests coupons for a single device or channel, and
 * tracks coupon-status queries. queryCouponStatus reports progress through CouponStatusCallback.
 * With showLoading set, it uses the boolean loading; otherwise it uses statusCode. When the result
 * is non-negative, the callback stores it in groupIndex and reloads the groups for the same mode.
 * requestCoupon sends one CouponBean holding the requested amount, and its success string goes to
 * errorMessage.
 */
package cloudstorage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus
import app.base.viewmodel.setLoadingState
import app.cloudstorage3.CloudServiceHelper
import app.coupon.CouponManager
import callbacks.ResponseHandler
import com.jaltatia.tpserviceexportmodule.bean.DeviceForService
import com.jaltatia.tpserviceimplmodule.bean.CouponBean
import com.jaltatia.tpserviceimplmodule.bean.CouponGroupBean

class CouponViewModel : BaseViewModel2() {
    private val couponGroups = MutableLiveData<List<CouponGroupBean>>()
    /**
     * Holds the result of the last successful status query, and is set only when that result is 0
     * or more.
     */
    var groupIndex = MutableLiveData<Int>()
    val loading = MutableLiveData(false)
    val errorMessage = MutableLiveData<String>()
    /**
     * 0 means a request is in flight, 1 means it succeeded and 2 means it failed. This is used
     * only when showLoading is false.
     */
    val statusCode = MutableLiveData<Int>()

    val groupList: LiveData<List<CouponGroupBean>> get() = couponGroups

    fun fetchGroups(sidePanelMode: Int) {
        // The groups are reloaded from the manager for the given mode and published to groupList.
        couponGroups.setValue(CouponManager.getInstance().loadCouponGroups(sidePanelMode))
    }

    /**
     * Reads the manager directly and returns a plain list without touching groupList.
     */
    fun getCouponGroups(): List<CouponGroupBean> =
        CouponManager.getInstance().getCouponGroupInfos()

    fun requestCoupon(
        sidePanelMode: Int,
        couponCount: Int,
        deviceBean: DeviceForService,
        channelID: Int,
        tag: String
    ) {
        // A channel of -1 means the whole device
        val deviceAlias = if (channelID != -1)
            CloudServiceHelper.getChannelDisplayName(deviceBean, channelID)
        else deviceBean.getAlias()
        // For a whole device (channelID -1) the bean carries channel 0 and the device alias. For
        // channelID 2 it carries 2 and the per-channel display name.
        CouponManager.getInstance()
            .submitCoupons(
                groupIndex = sidePanelMode,
                couponBeans = arrayListOf(CouponBean(
                        deviceId = deviceBean.getCloudDeviceID(),
                        deviceName = deviceAlias,
                        channelId = if (channelID != -1) channelID else 0,
                        deviceType = deviceBean.getType(),
                        amount = couponCount
                    )),
                callback = object : ResponseHandler<String> {
                    override fun onResponse(code: Int, res: String, error: String) {
                        when (code) {
                            0 -> {
                                setLoadingStatus(isFinished = true)
                                // On success the response string is published here, even though
                                // the field is named errorMessage.
                                errorMessage.setValue(res)
                            }
                            else -> setLoadingStatus(isFinished = true, toastMessage = error)
                        }
                    }

                    override fun onRequest() {
                        setLoadingStatus(loadingMessage = "")
                    }
                },
                tag = tag
            )
    }

    fun queryCouponStatus(sidePanelMode: Int, showLoading: Boolean, tag: String) {
        // The callback takes this view model and the mode, so a successful query can refresh the
        // groups for that same mode.
        CouponManager.getInstance().fetchCouponCountByStatus(sidePanelMode, CouponStatusCallback(showLoading, this, sidePanelMode), tag)
    }

    fun saveCheckedCoupons(checkedCouponInfos: java.util.ArrayList<CouponGroupBean>) {
        CouponManager.getInstance().setSelectedCouponGroups(checkedCouponInfos)
    }

    /**
     * Holds the caller's showLoading choice, so the request and response stages use the same
     * progress channel.
     */
    private class CouponStatusCallback(
        private val showLoading: Boolean,
        private val viewModel: CouponViewModel,
        private val index: Int
    ) : ResponseHandler<Int> {
        override fun onResponse(code: Int, result: Int, error: String) {
            when (code) {
                0 -> {
                    if (showLoading) {
                        viewModel.loading.setValue(false)
                    } else {
                        viewModel.statusCode.setValue(1)
                    }
                    // A negative result leaves groupIndex and the groups unchanged, but the
                    // progress state has still been set.
                    if (result >= 0) {
                        viewModel.groupIndex.setValue(result)
                        viewModel.fetchGroups(index)
                    }
                }
                else -> {
                    if (showLoading) {
                        viewModel.loading.setValue(false)
                    } else {
                        viewModel.statusCode.setValue(2)
                    }
                    // The toast is shown on failure whichever progress channel is in use.
                    viewModel.setLoadingStatus(toastMessage = error)
                }
            }
        }

        override fun onRequest() {
            // Starting a request sets loading to true, or statusCode to 0.
            if (showLoading) viewModel.loading.setValue(true) else viewModel.statusCode.setValue(0)
        }
    }

    companion object {
        /**
         * The simple class name, kept for logging or as a request tag.
         */
        val TAG = CouponViewModel::class.java.simpleName
    }
}
