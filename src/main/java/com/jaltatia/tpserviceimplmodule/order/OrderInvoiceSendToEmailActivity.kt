/*
 * Lets the user enter an email address or phone number and request that one order's invoice be
 * sent there. The order id comes in as an intent extra and is handed to the view model, and both
 * the title-bar send text and the keyboard action lead to sendInvoice. The input's validator
 * stores its latest result, and sendInvoice checks that result before calling the view model. The
 * view model's result stream drives the loading text and the success dialog, and onDestroy cancels
 * jobs under the request tag registered in initView.
 */
package com.jaltatia.tpserviceimplmodule.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import databinding.ActivityOrderInvoiceSendToEmailBinding
import viewmodel.OrderInvoiceSendToEmailViewModel
import com.melsaro.ipc.R.color as ColorRes
import app.cloudstorage3.ServiceHub
import com.melsaro.ipc.R.string as StringRes
import androidx.core.content.ContextCompat
import app.utils.AppRecoveryUtils
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils
import com.jaltatia.tool.sanitycheck.SanityCheckResult
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl
import com.jaltatia.tplibcomm.ui.activity.base.BaseVMActivity
import com.jaltatia.uifoundation.dialog.TipsDialog

/**
 * 申请发票
 */
class OrderInvoiceSendToEmailActivity : BaseVMActivity<OrderInvoiceSendToEmailViewModel, ActivityOrderInvoiceSendToEmailBinding>(false) {
    companion object {
        private val TAG = OrderInvoiceSendToEmailActivity::class.java.simpleName
        /**
         * Built from the simple class name, so it reads
         * "OrderInvoiceSendToEmailActivity_reqSendInvoiceToEmail"; getReqTag exposes the same
         * string outside the activity.
         */
        private val REQ_SEND_INVOICE_TAG = "${TAG}_reqSendInvoiceToEmail"
        fun getReqTag() = REQ_SEND_INVOICE_TAG

        @JvmStatic
        fun launch(activity: Activity, orderID: String) {
            activity.startActivity(Intent(activity, OrderInvoiceSendToEmailActivity::class.java)
                    .apply { putExtra("order_id", orderID) })
        }
    }

    /**
     * Latest result from the input validator; it stays null until the validator has run, and
     * sendInvoice treats null as invalid.
     */
    private var sanityCheckResult: SanityCheckResult? = null
    private var isRedirected = false

    override fun createBinding() = ActivityOrderInvoiceSendToEmailBinding.inflate(layoutInflater)

    override fun createViewModel() = ViewModelProvider(this).get(OrderInvoiceSendToEmailViewModel::class.java)

    override fun initView() {
        // Putting the request tag in stringList is what lets onDestroy cancel jobs started under
        // it.
        stringList.add(REQ_SEND_INVOICE_TAG)
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty order id rather than null.
        viewModel.initOrderId(intent.getStringExtra("order_id") ?: "")
    }

    override fun initView5(savedInstanceState: Bundle?) {
        val titleBar = binding.titleBar
        titleBar.updateLeftImage { finish() }
        titleBar.updateCenterText(getString(StringRes.order_invoice_send_to_email_title))
        titleBar.updateRightText(getString(StringRes.order_invoice_send_to_email_send), ContextCompat.getColor(this, ColorRes.tp_cloud_service_cloud_storage_title_bar_right)) { sendInvoice() }
        // The send text starts unclickable; the text changer in initEditText turns it on once the
        // field holds any text.
        titleBar.getRightText().isClickable = false
        initEditText()
    }

    override fun observeViewModel() {
        super.observeViewModel()
        // 0 means the request is in progress and shows loading text, and 1 means success and opens
        // the confirm dialog; any other value is ignored.
        viewModel.sendInvoiceSuccessResult.observe(this) {
            when (it) {
                0 -> {
                    showLoadingText(getString(StringRes.order_invoice_send_to_email_sending))
                }
                1 -> {
                    showConfirmDialog()
                }
            }
        }
    }

    private fun showConfirmDialog() {
        TipsDialog.newInstance(getString(StringRes.order_invoice_send_to_email_success), null,
                false, false)
            .addButton(2, getString(StringRes.common_confirm))
            .setOnClickListener { _, tipsDialog ->
                tipsDialog.dismiss()
                onBackPressed()
            }
            .show(supportFragmentManager, TAG)
    }

    private fun initEditText() {
        binding.orderInvoiceSendToEmailEt.setTextOfClearEdt(null, StringRes.order_invoice_send_to_email_edit_hint)
        binding.orderInvoiceSendToEmailEt.registerStyleWithLineLeftHintRightEnt(getString(StringRes.order_invoice_send_to_email_label), true)
        binding.orderInvoiceSendToEmailEt.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(this, ColorRes.tp_cloud_service_cloud_storage_record_under_hint_tv_bg))
        binding.orderInvoiceSendToEmailEt.clearEditText.enableClearBtnDrawable(false)
        binding.orderInvoiceSendToEmailEt.setEditorActionListener { _, _, _ ->
            SoftKeyboardUtils.hideSoftInput(this, binding.orderInvoiceSendToEmailEt.clearEditText)
            // Clickability mirrors whether the field is non-empty, so the keyboard action on an
            // empty field only hides the keyboard.
            if (binding.titleBar.getRightText().isClickable) {
                sendInvoice()
            }
        }
        binding.orderInvoiceSendToEmailEt.setValidator { _, text ->
            sanityCheckResult = SanityCheckUtilImpl.sanityCheckEmailOrPhone(text)
            sanityCheckResult?.let {
                if (it.errorCode < 0) {
                    it.errorMsg = getString(StringRes.email_or_phone_format_error)
                }
            }
            return@setValidator sanityCheckResult
        }
        // Clickability, colour and click handler switch together: the enabled colour with
        // sendInvoice when there is text, and the default colour with no handler when the field is
        // empty.
        binding.orderInvoiceSendToEmailEt.setTextChanger {
            val text = binding.orderInvoiceSendToEmailEt.text
            binding.titleBar.getRightText().isClickable = text.isNotEmpty()
            if (text.isNotEmpty()) {
                binding.titleBar.updateRightText(getString(StringRes.order_invoice_send_to_email_send), ContextCompat.getColor(this, ColorRes.tp_cloud_service_cloud_storage_title_bar_right_enable)) { sendInvoice() }
            } else {
                binding.titleBar.updateRightText(getString(StringRes.order_invoice_send_to_email_send), ContextCompat.getColor(this, ColorRes.tp_cloud_service_cloud_storage_title_bar_right), null)
            }
        }
    }

    private fun sendInvoice() {
        SoftKeyboardUtils.hideSoftInput(this, binding.orderInvoiceSendToEmailEt.clearEditText)
        // Moves focus from the input onto the send text before the validity check below.
        binding.titleBar.getRightText().apply {
            isFocusable = true
            requestFocusFromTouch()
        }
        // Elvis binds tighter than the comparison, so a null result counts as -1 and blocks
        // sending, as does any negative errorCode; only errorCode 0 or above reaches the view
        // model.
        if (sanityCheckResult?.errorCode ?: -1 < 0) {
            return
        }
        viewModel.sendInvoice(binding.orderInvoiceSendToEmailEt.text)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // When recovery redirects, super.onCreate is skipped and the flag is kept for onDestroy.
        isRedirected = AppRecoveryUtils.tryRecoverActivity(this)
        if (isRedirected) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // If restoreActivityState handles the teardown, neither super.onDestroy nor job
        // cancellation runs.
        if (AppRecoveryUtils.restoreActivityState(this, isRedirected)) return
        super.onDestroy()
        ServiceHub.instance.cancelJobs(stringList)
    }
}
