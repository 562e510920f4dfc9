/*
 * Tracks a plugin status flag and decides, from coupon counts, whether auto-refresh stays on.
 * checkPluginStatus fetches all coupon counts. Its callback turns auto-refresh off when the count
 * is positive and then calls fetchPluginStatus, which publishes the unused count in errorCode. On
 * every completion path, success or failure, loading is set to true to mark that the chain has
 * ended.
 */
package cloudstorage.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.viewmodel.BaseViewModel2
import app.base.viewmodel.setLoadingStatus
import app.base.viewmodel.setLoadingState
import app.coupon.CouponManager
import callbacks.ResponseHandler

class PluginStatusViewModel : BaseViewModel2() {
    /**
     * 1 after markEnabled and 0 after markDisabled; it starts at 0.
     */
    val status = MutableLiveData(0)
    val errorCode = MutableLiveData<Int>()
    /**
     * This starts as true, and only a successful count check changes it.
     */
    private var autoRefresh = true
    val loading = MutableLiveData(false)

    fun markEnabled() { setStatus(1) }
    fun markDisabled() { setStatus(0) }

    /**
     * By default the shared loading dialog is shown; passing false keeps the check quiet.
     */
    fun checkPluginStatus(tag: String, showLoading: Boolean = true) {
        CouponManager.getInstance().fetchAllCouponCounts(CouponsCheckCallback(showLoading, this, tag), tag)
    }

    fun fetchPluginStatus(tag: String) {
        CouponManager.getInstance()
            .fetchUnusedCouponCount(
                object : ResponseHandler<Int> {
                    override fun onResponse(code: Int, result: Int, error: String) {
                        when (code) {
                            0 -> {
                                setLoadingStatus(isFinished = true)
                                // The unused coupon count is published under this name.
                                errorCode.setValue(result)
                                loading.setValue(true)
                            }
                            else -> {
                                setLoadingStatus(isFinished = true, toastMessage = error)
                                loading.setValue(true)
                            }
                        }
                    }

                    override fun onRequest() {}
                },
                tag
            )
    }

    fun isAutoRefresh(): Boolean = autoRefresh
    fun setAutoRefresh(value: Boolean) { autoRefresh = value }
    fun setStatus(value: Int) { status.setValue(value) }

    private class CouponsCheckCallback(
        private val showLoading: Boolean,
        private val viewModel: PluginStatusViewModel,
        private val tag: String
    ) : ResponseHandler<Int> {
        override fun onResponse(code: Int, result: Int, error: String) {
            when (code) {
                0 -> {
                    // A result of 0 or less keeps auto-refresh on and ends the check. For example,
                    // a count of 3 turns it off and starts fetchPluginStatus.
                    viewModel.setAutoRefresh(result <= 0)
                    // A positive count triggers the follow-up query
                    if (!viewModel.isAutoRefresh()) {
                        viewModel.fetchPluginStatus(tag)
                    } else {
                        // Only the dialog depends on showLoading; fetchPluginStatus ends it on its
                        // own branch whatever this flag is.
                        if (showLoading)
                            viewModel.setLoadingStatus(isFinished = true)
                        viewModel.loading.setValue(true)
                    }
                }
                else -> {
                    if (showLoading)
                        viewModel.setLoadingStatus(isFinished = true, toastMessage = error)
                    viewModel.loading.setValue(true)
                }
            }
        }

        override fun onRequest() {
            if (showLoading)
                viewModel.setLoadingStatus(loadingMessage = "")
        }
    }
}
