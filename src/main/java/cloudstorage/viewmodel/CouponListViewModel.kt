/*
 * Manages the coupon groups the user has selected, and binds coupons using an id entered by the
 * user. The selection lives in CouponManager. loadCouponGroups copies it into LiveData,
 * saveCouponGroups writes it back, and isCouponGroupsEmpty reads the manager directly.
 * bindCouponGroup rejects the user's own account id, then checks the input through
 * fetchCouponCountByInput. Only a result of 1 goes on to submitCouponGroup, whose response ends
 * the loading state with a success or error toast.
 */
package cloudstorage.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus
import app.base.viewmodel.setLoadingState
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.coupon.CouponManager
import callbacks.ResponseHandler
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tpserviceimplmodule.bean.CouponGroupBean

class CouponListViewModel : BaseViewModel2() {
    /**
     * This is a snapshot taken when loadCouponGroups runs; later saves do not reach it until the
     * list is loaded again.
     */
    private val couponGroups = MutableLiveData<ArrayList<CouponGroupBean>>()

    fun getCouponGroupsLive(): LiveData<ArrayList<CouponGroupBean>> = couponGroups

    fun loadCouponGroups() {
        val groups = CouponManager.getInstance().getSelectedCouponGroups()
        couponGroups.setValue(groups)
    }

    /**
     * This reads the manager rather than couponGroups, so it reflects a save even before the
     * LiveData is reloaded.
     */
    fun isCouponGroupsEmpty(): Boolean = CouponManager.getInstance().getSelectedCouponGroups().isEmpty()

    fun saveCouponGroups(groups: ArrayList<CouponGroupBean>) {
        CouponManager.getInstance().setSelectedCouponGroups(groups)
    }

    fun bindCouponGroup(inputId: String, tag: String) {
        // Comparing with the current account id stops a user from binding their own id; the toast
        // is shown and no request is made.
        if (inputId == ServiceHub.instance.accountService.getAccountId()) {
            setLoadingStatus(toastMessage = BaseApplication.getInstance().getString(StringRes.coupon_input_is_own_account))
        } else {
            CouponManager.getInstance()
                .fetchCouponCountByInput(
                    inputId,
                    object : ResponseHandler<Int> {
                        // A non-zero code means the check itself failed, and a fixed message is
                        // shown instead of the error text.
                        override fun onResponse(code: Int, result: Int, error: String) {
                            when (code) {
                                0 -> {
                                    // Result 0 shows the invalid-input toast, 1 moves on to
                                    // submission, and 2 shows the unavailable toast. Any other
                                    // value just ends loading with no message.
                                    when (result) {
                                        0 -> {
                                            setLoadingStatus(
                                                isFinished = true,
                                                toastMessage =
                                                    BaseApplication.getInstance().getString(StringRes.coupon_input_check_invalid)
                                            )
                                        }
                                        1 -> {
                                            // Loading is not finished on this branch; the
                                            // onRequest of submitCouponGroup does nothing, so its
                                            // response is the one that clears the indicator
                                            // started here.
                                            submitCouponGroup(inputId, tag)
                                        }
                                        2 -> {
                                            setLoadingStatus(
                                                isFinished = true,
                                                toastMessage =
                                                    BaseApplication.getInstance().getString(StringRes.coupon_input_check_unavailable)
                                            )
                                        }
                                        else -> {
                                            setLoadingStatus(isFinished = true)
                                        }
                                    }
                                }

                                else -> {
                                    setLoadingStatus(
                                        isFinished = true, toastMessage =
                                            BaseApplication.getInstance()
                                                .getString(StringRes.coupon_input_check_failed)
                                    )
                                }
                            }
                        }

                        override fun onRequest() {
                            setLoadingStatus(loadingMessage = "")
                        }
                    }
                )
        }
    }

    /**
     * Passes straight through to bindCouponGroup with the same arguments.
     */
    fun bindCouponGroupById(inputId: String, tag: String) {
        bindCouponGroup(inputId, tag)
    }

    /**
     * This can also be called directly; the loading indicator is then never started, because its
     * onRequest is empty.
     */
    fun submitCouponGroup(inputId: String, tag: String) {
        CouponManager.getInstance()
            .queryCouponStatus(
                inputId,
                object : ResponseHandler<String> {
                    override fun onResponse(code: Int, res: String, error: String) {
                        when (code) {
                            0 -> {
                                setLoadingStatus(
                                    isFinished = true,
                                    toastMessage =
                                        BaseApplication.getInstance().getString(StringRes.coupon_submit_success)
                                )
                            }
                            else -> setLoadingStatus(isFinished = true, toastMessage = error)
                        }
                    }

                    override fun onRequest() {}
                },
                tag
            )
    }
}
