/*
 * Lets the user enter an email or phone number and send this account's coupon groups to it. The
 * view model's coupon LiveData fills the local list and the adapter, and the empty state shows or
 * hides. The transfer button reads the last validation result and then calls bindCouponGroupById
 * with REQ_TAG. Because REQ_TAG is registered in stringList, onDestroy cancels the request through
 * ServiceHub. A toast that equals the success string also opens the refreshed coupon screen.
 * onResume reloads the groups each time, and onCreate can hand control to AppRecoveryUtils before
 * any setup runs.
 */
package com.jaltatia.tpserviceimplmodule.coupon

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.cloudstorage2.CouponGroupAdapter
import app.base.viewmodel.BaseViewModel2
import databinding.ChannelTabs
import app.utils.AppRecoveryUtils
import com.melsaro.ipc.R.layout as LayoutRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import app.track.TrackProxy
import cloudstorage.viewmodel.CouponListViewModel
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tplibcomm.app.BaseApplication
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.tpserviceimplmodule.bean.CouponGroupBean
import com.jaltatia.uifoundation.edittext.TPCommonEditText
import com.jaltatia.util.TPViewUtils

class CouponTransferActivity : BaseVMActivity<CouponListViewModel, ChannelTabs>(false) {
    private lateinit var adapter: CouponGroupAdapter
    /**
     * Backing list handed to the adapter; onCouponListChanged refills it in place on every
     * LiveData update instead of replacing it.
     */
    private val couponGroups = ArrayList<CouponGroupBean>()
    /**
     * Latest result of the account validator, written by validateInput each time the field
     * validates; the transfer click reads it and shows its errorMsg.
     */
    private var sanityResult: SanityCheckResult? = null
    /**
     * True when AppRecoveryUtils redirected in onCreate, so super.onCreate was skipped; onDestroy
     * passes it to restoreActivityState and returns early when that returns true, before touching
     * the view model.
     */
    private var hasRedirected = false

    companion object {
        private val TAG = CouponTransferActivity::class.java.simpleName
        /**
         * Tag of the transfer request; adding it to stringList in initView puts it among the jobs
         * cancelled in onDestroy.
         */
        private val REQ_TAG = "${TAG}_reqCouponTransfer"

        fun start(activity: Activity) {
            val intent = Intent(activity, CouponTransferActivity::class.java)
            activity.startActivity(intent)
        }

        /**
         * Besides returning the result to the edit text's validator, this stores it on the
         * activity as a side effect, which is how the click handler learns the outcome.
         */
        private fun validateInput(
            activity: CouponTransferActivity,
            editText: TPCommonEditText,
            content: String
        ): SanityCheckResult? {
            val result = SanityCheckUtilImpl.sanityCheckEmailOrPhone(
                content, "mercury"
            )
            activity.sanityResult = result

            return result
        }

        private fun onBackClicked(activity: CouponTransferActivity, view: View) {
            activity.finish()
        }

        /**
         * Applies one UI event from the view model: it shows loading text if any, dismisses
         * loading when flagged, and shows any toast.
         */
        private fun handleViewState(
            activity: CouponTransferActivity,
            state: BaseViewModel2.BaseUIModel
        ) {
            state.getShowLoadingMsg()?.let { activity.showLoadingText(it) }
            if (state.isDismissLoading()) {
                activity.dismissLoading()
            }
            state.getShowToastMsg()?.let {
                // Success is detected only by text equality with the localized string, so the view
                // model's message must match it exactly. On a match, debug builds open the coupon
                // screen with a refresh and other builds open the main screen with arguments true
                // and 1, before the toast is shown.
                if (TextUtils.equals(it, activity.getString(StringRes.coupon_transfer_success))) {
                    if (BaseApplication.getInstance().isDebugMode()) {
                        CloudStorageCouponActivity.startRefresh(activity, true)
                    } else {
                        CloudStorageMainActivity.launchWithRefresh(activity, true, 1)
                    }
                }
                activity.showToast2(it)
            }
        }

        private fun onCouponListChanged(
            activity: CouponTransferActivity,
            groups: ArrayList<CouponGroupBean>
        ) {
            // An empty list hides the header and the select button and shows the no-coupon layout;
            // for example, 0 groups gives GONE, GONE, VISIBLE.
            activity.binding.couponListHeader.visibility =
                if (groups.isEmpty()) View.GONE else View.VISIBLE
            activity.binding.selectCouponBtn.visibility =
                if (groups.isEmpty()) View.GONE else View.VISIBLE
            activity.binding.noCouponLayout.visibility =
                if (groups.isEmpty()) View.VISIBLE else View.GONE

            // Copies the groups into the activity's own list, then hands that list back to the
            // adapter.
            activity.couponGroups.clear()
            activity.couponGroups.addAll(groups)
            activity.adapter.setData(activity.couponGroups)
        }
    }

    override fun initView() {
        stringList.add(REQ_TAG)
    }

    /**
     * adapter is lateinit, so this must run before initView5 attaches it or onCouponListChanged
     * uses it; otherwise access throws UninitializedPropertyAccessException.
     */
    override fun initData2(savedInstanceState: Bundle?) {
        adapter = CouponGroupAdapter(this, LayoutRes.item_coupon)
        adapter.setData(couponGroups)
    }

    override fun createBinding(): ChannelTabs {
        return ChannelTabs.inflate(layoutInflater)
    }

    override fun createViewModel(): CouponListViewModel {
        return ViewModelProvider(this)[CouponListViewModel::class.java]
    }

    override fun initView5(savedInstanceState: Bundle?) {
        initTitleBar()
        initSearchInput()
        // One listener serves all three views; onClick tells them apart by identity.
        TPViewUtils.setOnClickListenerTo(
            this, binding.selectCouponBtn, binding.noCouponLayout, binding.transferBtn
        )
        binding.couponRv.adapter = adapter
        binding.couponRv.layoutManager = LinearLayoutManager(this)
    }

    override fun observeViewModel() {
        viewModel.uiState.observe(this) {
            handleViewState(this, it)
        }
        viewModel.getCouponGroupsLive().observe(this) {
            onCouponListChanged(this, it)
        }
    }

    override fun onClick(view: View) {
        TrackProxy.trackClick(view)
        when (view) {
            // Both the select button and the empty-state layout open the coupon screen with
            // argument 3.
            binding.selectCouponBtn, binding.noCouponLayout -> {
                CloudStorageCouponActivity.startWithCoupon(this, 3)
            }

            binding.transferBtn -> {
                // Hides the keyboard and moves focus from the account field to the button before
                // the validation result is read.
                SoftKeyboardUtils.hideSoftInput(
                    this@CouponTransferActivity, binding.searchIdEt.clearEditText
                )
                binding.transferBtn.isFocusable = true
                binding.transferBtn.requestFocusFromTouch()
                if (!hasInputError()) {
                    sanityResult?.errorMsg?.let { showToast2(it) }
                    return
                }

                // Stops with a toast when the view model holds no coupon groups.
                if (viewModel.isCouponGroupsEmpty()) {
                    showToast2(this@CouponTransferActivity.getString(StringRes.coupon_transfer_no_coupon))
                    return
                }

                val accountID = binding.searchIdEt.text
                // Sends the raw field text with REQ_TAG so onDestroy can cancel the request.
                viewModel.bindCouponGroupById(accountID, REQ_TAG)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery redirects, super.onCreate is never called, so no binding or view model
        // setup happens for this instance.
        hasRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (hasRedirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        if (AppRecoveryUtils.restoreActivityState(this, hasRedirected)) return

        // Clears the view model's stored groups, then cancels the tagged requests.
        viewModel.saveCouponGroups(ArrayList())
        ServiceHub.cancelJobs(stringList)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so returning from the coupon screen shows fresh data.
        viewModel.loadCouponGroups()
    }

    // 使云卡券输帐号的控件可正常使用
    private fun initSearchInput() {
        binding.searchIdEt.registerStyleWithUnderLine()
        binding.searchIdEt.clearEditText.hint = getString(StringRes.coupon_transfer_account_hint)
        binding.searchIdEt.setValidator {
                text, content ->
            validateInput(this, text, content)
        }
        // Starts the field empty and unfocused.
        binding.searchIdEt.clearEditText.setText("")
        binding.searchIdEt.clearEditText.clearFocus()
        binding.searchIdEt.clearFocus()
    }

    // 使顶部标题栏正常使用
    private fun initTitleBar() {
        binding.titleBar
            .updateCenterText(getString(StringRes.coupon_transfer_title))
            .updateLeftImage {
                onBackClicked(this, it)
            }
    }

    // 最近一次帐号校验结果的错误码是否大于0
    private fun hasInputError(): Boolean = sanityResult != null && sanityResult!!.errorCode > 0
}
